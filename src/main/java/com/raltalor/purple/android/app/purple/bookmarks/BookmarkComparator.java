/*
 * A single stateless comparator that sorts bookmarks before they reach BookmarksAdapter.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

import java.util.Comparator;

/**
 * Orders bookmarks for the list: by section (none first), then by issue, then by
 * page, so each section's bookmarks stand together.
 */
enum BookmarkComparator implements Comparator<Bookmark> {

    INSTANCE;

    @Override
    public int compare(Bookmark left, Bookmark right) {
        // Null sections become the empty string, which sorts before any other: sections null, "A"
        // and "B" keep that order.
        int result = nonNull(left.getSection()).compareTo(nonNull(right.getSection()));
        if (result == 0) {
            result = nonNull(left.getContentId()).compareTo(nonNull(right.getContentId()));
        }
        if (result == 0) {
            // Integer.compare avoids the overflow that subtracting page numbers could cause.
            result = Integer.compare(left.getContentIndex(), right.getContentIndex());
        }
        return result;
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
