/*
 * Tracking event PRESENTER_CONTENT_SHARE, carrying the issue id and name plus the page's id and
 * its title converted to a string by BundleUtils.getString.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.events.issue;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentEvent;

/**
 * A page that can be shared is on screen.
 */
public class ContentShareEvent extends ContentEvent {

    public ContentShareEvent(String contentId, String contentName, Content content) {
        super("PRESENTER_CONTENT_SHARE", contentId, contentName);
        // content must not be null, since it is dereferenced for both page properties.
        addProperty("PAGE_ID", content.getId());
        addProperty("PAGE_TITLE", BundleUtils.getString(content.getTitle()));
    }
}
