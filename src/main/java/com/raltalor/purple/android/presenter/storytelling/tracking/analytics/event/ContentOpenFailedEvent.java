/*
 * Tracking event recording that content failed to open, with the content id and name set by
 * ContentEvent.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

public class ContentOpenFailedEvent extends ContentEvent {

    public ContentOpenFailedEvent(String contentId, String contentName) {
        super("PRESENTER_CONTENT_OPEN_FAILED", contentId, contentName);
    }

}
