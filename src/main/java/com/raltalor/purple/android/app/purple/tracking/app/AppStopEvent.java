package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

/**
 * User Event when the app was stopped.
 */
public class AppStopEvent extends TrackingEvent {

    public AppStopEvent() {
        // Key only; no attributes are added at app stop.
        super("APP_STOP");
    }
}
