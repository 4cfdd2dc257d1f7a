/*
 * Analytics event KIOSK_SUBSCRIPTION_PURCHASE_CANCELLED for an article list, with the subscription
 * attributes SubscriptionEvent collects.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

public class SubscriptionPurchaseCancelledEvent extends SubscriptionEvent {

    public SubscriptionPurchaseCancelledEvent(ArticleList articleList) {
        super("KIOSK_SUBSCRIPTION_PURCHASE_CANCELLED", articleList);
    }
}
