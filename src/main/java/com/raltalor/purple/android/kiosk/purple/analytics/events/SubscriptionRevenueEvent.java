/*
 * Adds PRICE and CURRENCY to the subscription event's attributes; String.valueOf turns a null
 * price into the text "null", not an absent attribute.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

/**
 * The revenue of a subscription purchase: the subscription attributes plus price and currency.
 */
public class SubscriptionRevenueEvent extends SubscriptionEvent {

    public SubscriptionRevenueEvent(ArticleList subscription, Double price, String currency) {
        super("KIOSK_SUBSCRIPTION_REVENUE", subscription);
        putAttribute("PRICE", String.valueOf(price));
        putAttribute("CURRENCY", currency);
    }
}
