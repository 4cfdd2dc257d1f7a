package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

/**
 * User Event when a bookmark was added.
 */
public class BookmarkAddedEvent extends BookmarkTrackingEvent {

    /**
     * Tracked by PurpleBookmarkManager.saveBookmark after the bookmark row is written.
     */
    public BookmarkAddedEvent(Bookmark bookmark) {
        super("APP_BOOKMARK_ADDED", bookmark);
    }
}
