/*
 * Analytics event KIOSK_SUBSCRIPTION_PURCHASED for an article list, with the attributes
 * SubscriptionEvent collects.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

public class SubscriptionPurchasedEvent extends SubscriptionEvent {

    public SubscriptionPurchasedEvent(ArticleList articleList) {
        super("KIOSK_SUBSCRIPTION_PURCHASED", articleList);
    }
}
