/*
 * An analytics event named KIOSK_PROMO_ACTION with the opened URL, as given, as its only
 * attribute.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.events.promo;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * An action of the promo page was opened.
 */
public class PromoActionTrackingEvent extends AnalyticsEvent {

    public PromoActionTrackingEvent(String url) {
        super("KIOSK_PROMO_ACTION");
        putAttribute("URL", url);
    }
}
