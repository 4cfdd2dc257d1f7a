/*
 * Analytics event KIOSK_ISSUE_PURCHASE_CANCELLED for a full Issue, including its publication id
 * and name.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

public class IssuePurchaseCancelledEvent extends IssueEvent {

    public IssuePurchaseCancelledEvent(Issue issue) {
        super("KIOSK_ISSUE_PURCHASE_CANCELLED", issue);
    }
}
