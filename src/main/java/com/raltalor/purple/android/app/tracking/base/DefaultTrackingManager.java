/*
 * Implements TrackingManager by writing each call as a debug log line through SLF4J. The event
 * text comes from the events' toString methods.
 */
package com.raltalor.purple.android.app.tracking.base;

import com.raltalor.purple.android.app.tracking.base.event.TrackingScreenEvent;
import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs every event (no analytics service is connected).
 */
public class DefaultTrackingManager implements TrackingManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultTrackingManager.class);

    @Override
    public void track(TrackingEvent event) {
        // SLF4J formats the message only when debug logging is enabled, so the event's toString is
        // not called otherwise.
        logger.debug("track event {}", event);
    }

    @Override
    public void track(TrackingScreenEvent event) {
        logger.debug("track screen {}", event);
    }

    @Override
    public void setUserAttribute(String name, boolean value) {
        logger.debug("user attribute {}={}", name, value);
    }
}
