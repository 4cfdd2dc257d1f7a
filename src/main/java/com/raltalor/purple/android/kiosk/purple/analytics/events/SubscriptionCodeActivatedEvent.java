/*
 * Analytics event KIOSK_SUBSCRIPTION_CODE_ACTIVATED, carrying the redeemed code as the
 * SUBSCRIPTION_CODE attribute.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * A subscription code was redeemed.
 */
public class SubscriptionCodeActivatedEvent extends AnalyticsEvent {

    public SubscriptionCodeActivatedEvent(String code) {
        super("KIOSK_SUBSCRIPTION_CODE_ACTIVATED");
        putAttribute("SUBSCRIPTION_CODE", code);
    }
}
