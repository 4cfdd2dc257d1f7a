/*
 * Holds a bundle's pages as one list and finds a page by ordinal, list position, id or alias. Each
 * lookup walks the list from the start and returns the first match or null.
 */
package com.raltalor.purple.android.commons.bundle;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The contents (pages) of a content bundle, in reading order.
 */
public class Index {

    /**
     * Lookups by ordinal and by position are kept apart, because getIndex() is compared as a value
     * and not taken to equal the position.
     */
    private List<Content> contents;

    /**
     * A standalone index opens its pages without a back stack entry.
     */
    private boolean standalone;

    public List<Content> getContents() {
        return contents;
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * The content with the given ordinal ({@link Content#getIndex()}).
     */
    @Nullable
    public Content getContent(int ordinal) {
        // Linear scan. With duplicate ordinals the earliest entry wins, and an ordinal that is not
        // in the list gives null.
        for (Content content : contents) {
            if (content.getIndex() == ordinal) {
                return content;
            }
        }
        return null;
    }

    /**
     * The content at the given position of the list.
     */
    @Nullable
    public Content getContentByIndex(int position) {
        // Bounds-checked, so input out of range gives null instead of an exception: with three
        // pages, positions 0 to 2 return entries while -1 or 3 return null.
        return position >= 0 && position < contents.size() ? contents.get(position) : null;
    }

    @Nullable
    public Content getContentById(String id) {
        for (Content content : contents) {
            // The id is the receiver of equals, so it must not be null, while a content whose id
            // is null simply never matches.
            if (id.equals(content.getId())) {
                return content;
            }
        }
        return null;
    }

    @Nullable
    public Content getContentByAlias(String alias) {
        for (Content content : contents) {
            // The same rule as the id lookup applies: alias must not be null, and the first
            // matching entry wins.
            if (alias.equals(content.getAlias())) {
                return content;
            }
        }
        return null;
    }
}
