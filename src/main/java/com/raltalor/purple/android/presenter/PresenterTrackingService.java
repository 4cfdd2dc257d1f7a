/*
 * Wraps the app's TrackingManager so reader code reports events through the one service that
 * PresenterManager builds.
 */
package com.raltalor.purple.android.presenter;

import com.raltalor.purple.android.app.tracking.base.TrackingManager;
import com.raltalor.purple.android.presenter.tracking.TrackingEvent;

/**
 * Hands the reader's tracking events to the app's tracking manager.
 */
public class PresenterTrackingService {

    private final TrackingManager trackingManager;

    public PresenterTrackingService(TrackingManager trackingManager) {
        this.trackingManager = trackingManager;
    }

    public void track(TrackingEvent event) {
        // Passes each event on unchanged; nothing is filtered or queued.
        trackingManager.track(event);
    }
}
