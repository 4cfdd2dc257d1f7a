/*
 * Wraps a screen name; toString returns it unchanged, and that is the text DefaultTrackingManager
 * logs.
 */
package com.raltalor.purple.android.app.tracking.base.event;

/**
 * A screen shown to the user.
 */
public class TrackingScreenEvent {

    private final String screenName;

    public TrackingScreenEvent(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public String toString() {
        return screenName;
    }
}
