/*
 * Tracking event for opening the table of contents of a content preview, with the content id and
 * name.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

public class ContentPreviewTocOpenedEvent extends ContentEvent {

    public ContentPreviewTocOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_CONTENT_PREVIEW_TOC_OPENED", contentId, contentName);
    }

}
