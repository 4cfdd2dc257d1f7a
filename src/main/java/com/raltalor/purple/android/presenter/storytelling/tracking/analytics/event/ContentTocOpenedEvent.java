/*
 * Tracking event for opening the content's table of contents, with its id and name.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

public class ContentTocOpenedEvent extends ContentEvent {

    public ContentTocOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_CONTENT_TOC_OPENED", contentId, contentName);
    }

}
