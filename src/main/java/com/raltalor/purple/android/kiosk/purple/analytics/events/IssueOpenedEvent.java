/*
 * Analytics event KIOSK_ISSUE_OPENED for any IssueBase, with attributes collected by IssueEvent.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

public class IssueOpenedEvent extends IssueEvent {

    public IssueOpenedEvent(IssueBase issue) {
        super("KIOSK_ISSUE_OPENED", issue);
    }
}
