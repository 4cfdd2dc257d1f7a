/*
 * Analytics event KIOSK_ISSUE_PURCHASED for a full Issue, with attributes collected by IssueEvent.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

public class IssuePurchasedEvent extends IssueEvent {

    public IssuePurchasedEvent(Issue issue) {
        super("KIOSK_ISSUE_PURCHASED", issue);
    }
}
