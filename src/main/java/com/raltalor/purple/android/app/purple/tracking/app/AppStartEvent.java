package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

/**
 * User Event when the app was started.
 */
public class AppStartEvent extends TrackingEvent {

    public AppStartEvent() {
        // Key only; no attributes are added at app start.
        super("APP_START");
    }
}
