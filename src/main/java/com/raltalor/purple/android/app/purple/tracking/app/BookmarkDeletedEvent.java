package com.raltalor.purple.android.app.purple.tracking.app;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

/**
 * User Event when a bookmark was deleted.
 */
public class BookmarkDeletedEvent extends BookmarkTrackingEvent {

    /**
     * Tracked once per row actually deleted, never for a failed delete.
     */
    public BookmarkDeletedEvent(Bookmark bookmark) {
        super("APP_BOOKMARK_DELETED", bookmark);
    }
}
