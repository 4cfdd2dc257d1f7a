/*
 * Three entry points: a typed AnalyticsEvent, an event object of any type, and a named boolean
 * user property.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * Receives the kiosk's analytics events, tracking events and user properties.
 */
public interface KioskTrackingService {
    void trackEvent(AnalyticsEvent event);

    void track(Object event);

    void setProperty(String name, boolean value);
}
