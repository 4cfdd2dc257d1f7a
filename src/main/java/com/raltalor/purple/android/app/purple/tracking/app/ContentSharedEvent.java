/*
 * Tracking event keyed APP_CONTENT_SHARED that records the shared content's id and name as the
 * CONTENT_ID and CONTENT_NAME attributes.
 */
package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

/**
 * User Event when content was shared.
 */
public class ContentSharedEvent extends TrackingEvent {

    public ContentSharedEvent(String contentId, String contentName) {
        super("APP_CONTENT_SHARED");
        putAttribute("CONTENT_ID", contentId);
        putAttribute("CONTENT_NAME", contentName);
    }
}
