/*
 * An analytics event named KIOSK_ISSUE_PURCHASE_VIEW with the issue's id and name as attributes;
 * the issue must not be null.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.events.issue;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

/**
 * The purchase screen of an issue is shown.
 */
public class IssuePurchaseEvent extends AnalyticsEvent {

    public IssuePurchaseEvent(IssueBase issue) {
        super("KIOSK_ISSUE_PURCHASE_VIEW");
        putAttribute("ISSUE_ID", issue.getId());
        putAttribute("ISSUE_NAME", issue.getName());
    }
}
