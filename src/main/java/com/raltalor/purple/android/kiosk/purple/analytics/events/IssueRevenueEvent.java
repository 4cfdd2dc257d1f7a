/*
 * Adds PRICE and CURRENCY to the issue event's attributes; String.valueOf turns a null price into
 * the text "null".
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * The revenue of an issue purchase: the issue attributes plus price and currency.
 */
public class IssueRevenueEvent extends IssueEvent {

    public IssueRevenueEvent(Issue issue, Double price, String currency) {
        super("KIOSK_ISSUE_REVENUE", issue);
        putAttribute("PRICE", String.valueOf(price));
        putAttribute("CURRENCY", currency);
    }
}
