/*
 * Analytics event KIOSK_ISSUE_PREVIEW_TOC_OPENED for any IssueBase; IssueEvent supplies the issue
 * attributes and extras.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

public class IssuePreviewTocOpenedEvent extends IssueEvent {

    public IssuePreviewTocOpenedEvent(IssueBase issue) {
        super("KIOSK_ISSUE_PREVIEW_TOC_OPENED", issue);
    }
}
