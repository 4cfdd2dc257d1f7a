/*
 * Passes the subclass's event key to TrackingScreenEvent and makes each subclass a
 * ScreenTrackable; it adds no state of its own.
 */
package com.raltalor.purple.android.app.purple.tracking.screen;

import com.raltalor.purple.android.app.tracking.base.event.TrackingScreenEvent;
import com.raltalor.purple.android.app.tracking.screen.ScreenTrackable;

/**
 * Base class for screen tracking events.
 */
public abstract class ScreenTrackingEvent extends TrackingScreenEvent implements ScreenTrackable {

    protected ScreenTrackingEvent(String eventKey) {
        super(eventKey);
    }
}
