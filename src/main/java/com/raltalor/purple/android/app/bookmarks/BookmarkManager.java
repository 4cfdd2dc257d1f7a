/*
 * Stores bookmarks and finds or deletes them by issue content id, optionally narrowed to one page.
 * The delete calls return a boolean, and getLastModified lets callers notice changes.
 */
package com.raltalor.purple.android.app.bookmarks;

import java.util.List;

import rx.Observable;

/**
 * Stores the bookmarks.
 */
public interface BookmarkManager {

    Observable<? extends Bookmark> getBookmarks();

    List<? extends Bookmark> findByContentId(String contentId);

    List<? extends Bookmark> findByContentIdAndPage(String contentId, int page);

    void saveBookmark(Bookmark bookmark);

    void updateBookmark(Bookmark bookmark);

    boolean removeBookmark(Bookmark bookmark);

    boolean deleteByContentId(String contentId);

    boolean deleteByContentIdAndPage(String contentId, int page);

    /**
     * A new, unsaved bookmark.
     */
    Bookmark createBookmark();

    /**
     * Time of the last change.
     */
    Observable<Long> getLastModified();
}
