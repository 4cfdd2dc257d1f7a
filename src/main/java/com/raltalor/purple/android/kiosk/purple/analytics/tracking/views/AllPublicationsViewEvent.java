/*
 * Analytics event KIOSK_ALL_PUBLICATIONS_VIEW, with no attributes.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.tracking.views;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * The kiosk shows the issues of all publications.
 */
public class AllPublicationsViewEvent extends AnalyticsEvent {

    public AllPublicationsViewEvent() {
        super("KIOSK_ALL_PUBLICATIONS_VIEW");
    }
}
