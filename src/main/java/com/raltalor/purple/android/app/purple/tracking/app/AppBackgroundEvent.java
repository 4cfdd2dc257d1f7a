package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

/**
 * User Event when the app was backgrounded.
 */
public class AppBackgroundEvent extends TrackingEvent {

    public AppBackgroundEvent() {
        // Carries only this fixed key; no attributes are attached.
        super("APP_BACKGROUND");
    }
}
