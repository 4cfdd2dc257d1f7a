/*
 * Base for bookmark tracking events. It passes the subclass's event key up and copies the
 * bookmark's content id, content name, section and title into attributes, so the bookmark must not
 * be null.
 */
package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent;

public abstract class BookmarkTrackingEvent extends TrackingEvent {

    protected BookmarkTrackingEvent(String eventKey, Bookmark bookmark) {
        super(eventKey);
        putAttribute("CONTENT_ID", bookmark.getContentId());
        putAttribute("CONTENT_NAME", bookmark.getContentName());
        putAttribute("BOOKMARK_SECTION", bookmark.getSection());
        putAttribute("BOOKMARK_TITLE", bookmark.getTitle());
    }
}
