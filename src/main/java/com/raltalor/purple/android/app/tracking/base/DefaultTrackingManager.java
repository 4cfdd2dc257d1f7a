package com.raltalor.purple.android.app.tracking.base;

import com.raltalor.purple.android.app.tracking.base.event.TrackingScreenEvent;
import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs every event and hands it on to the added trackers (analytics services).
 */
public class DefaultTrackingManager implements TrackingManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultTrackingManager.class);

    private final Set<TrackingManager> trackers = new CopyOnWriteArraySet<>();

    public void addTracker(TrackingManager tracker) {
        trackers.add(tracker);
    }

    @Override
    public void track(TrackingEvent event) {
        logger.debug("track event {}", event);
        for (TrackingManager tracker : trackers) {
            tracker.track(event);
        }
    }

    @Override
    public void track(TrackingScreenEvent event) {
        logger.debug("track screen {}", event);
        for (TrackingManager tracker : trackers) {
            tracker.track(event);
        }
    }

    @Override
    public void setUserAttribute(String name, boolean value) {
        logger.debug("user attribute {}={}", name, value);
        for (TrackingManager tracker : trackers) {
            tracker.setUserAttribute(name, value);
        }
    }
}
