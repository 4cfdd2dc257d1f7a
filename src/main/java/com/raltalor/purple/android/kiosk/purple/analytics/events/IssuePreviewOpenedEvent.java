/*
 * Analytics event KIOSK_ISSUE_PREVIEW_OPENED for any IssueBase, with attributes collected by
 * IssueEvent.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

public class IssuePreviewOpenedEvent extends IssueEvent {

    public IssuePreviewOpenedEvent(IssueBase issue) {
        super("KIOSK_ISSUE_PREVIEW_OPENED", issue);
    }
}
