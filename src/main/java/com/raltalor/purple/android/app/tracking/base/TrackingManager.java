/*
 * The single sink for tracking: user-action events and screen events go through the overloaded
 * track methods, and boolean user attributes go through setUserAttribute.
 */
package com.raltalor.purple.android.app.tracking.base;

import com.raltalor.purple.android.app.tracking.base.event.TrackingScreenEvent;
import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

/**
 * Receives the app's tracking events and user attributes.
 */
public interface TrackingManager {

    void track(TrackingEvent event);

    void track(TrackingScreenEvent event);

    void setUserAttribute(String name, boolean value);
}
