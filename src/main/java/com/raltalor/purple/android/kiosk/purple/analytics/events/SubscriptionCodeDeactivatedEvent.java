/*
 * Analytics event KIOSK_SUBSCRIPTION_CODE_DEACTIVATED, carrying the removed code as the
 * SUBSCRIPTION_CODE attribute.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * A subscription code was removed by the user.
 */
public class SubscriptionCodeDeactivatedEvent extends AnalyticsEvent {

    public SubscriptionCodeDeactivatedEvent(String code) {
        super("KIOSK_SUBSCRIPTION_CODE_DEACTIVATED");
        putAttribute("SUBSCRIPTION_CODE", code);
    }
}
