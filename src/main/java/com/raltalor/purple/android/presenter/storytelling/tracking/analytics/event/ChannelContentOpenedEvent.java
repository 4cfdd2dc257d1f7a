/*
 * Builds a PRESENTER_CHANNEL_CONTENT_OPENED tracking event with the content id and name as
 * properties. It extends TrackingEvent directly rather than ContentEvent.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

import com.raltalor.purple.android.presenter.tracking.TrackingEvent;

public class ChannelContentOpenedEvent extends TrackingEvent {

    public ChannelContentOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_CHANNEL_CONTENT_OPENED");
        addProperty("CONTENT_ID", contentId);
        addProperty("CONTENT_NAME", contentName);
    }

}
