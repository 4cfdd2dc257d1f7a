/*
 * Screen event keyed APP_BOOKMARKS, tracked each time the bookmarks list starts.
 */
package com.raltalor.purple.android.app.purple.tracking.screen;

public class BookmarksScreenEvent extends ScreenTrackingEvent {

    public BookmarksScreenEvent() {
        super("APP_BOOKMARKS");
    }
}
