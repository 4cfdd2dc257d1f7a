package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * Default tracking service set by the KioskContext constructor. Every event is discarded.
 */
public class NoOpKioskTrackingService implements KioskTrackingService {
    @Override
    public void trackEvent(AnalyticsEvent event) {
        // nothing to do
    }

    @Override
    public void track(Object event) {
        // nothing to do
    }

    @Override
    public void setProperty(String name, boolean value) {
        // nothing to do
    }
}
