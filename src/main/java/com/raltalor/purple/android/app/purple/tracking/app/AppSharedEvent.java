/*
 * Tracking event keyed APP_SHARED that adds no attributes of its own.
 */
package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

public class AppSharedEvent extends TrackingEvent {

    public AppSharedEvent() {
        super("APP_SHARED");
    }
}
