/*
 * Base for content tracking events. Each subclass passes its event name, and this constructor adds
 * CONTENT_ID and CONTENT_NAME before any properties the subclass adds.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

import com.raltalor.purple.android.presenter.tracking.TrackingEvent;

public abstract class ContentEvent extends TrackingEvent {

    protected ContentEvent(String name, String contentId, String contentName) {
        super(name);
        addProperty("CONTENT_ID", contentId);
        addProperty("CONTENT_NAME", contentName);
    }

}
