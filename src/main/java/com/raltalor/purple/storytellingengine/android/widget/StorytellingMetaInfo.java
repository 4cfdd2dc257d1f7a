/*
 * Wraps a dotted version string and compares it with another numerically, part by part.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import javax.annotation.Nullable;

/**
 * Meta info of a page: its format version ("1.2.0"); a page without one counts as "0".
 */
public class StorytellingMetaInfo {

    private final String version;

    public StorytellingMetaInfo(@Nullable final String version) {
        this.version = version == null ? "0" : version;
    }

    /**
     * Compares the page version with the given one part by part: below 0 when older, 0 when equal,
     * above 0 when newer ("1.10" is newer than "1.9").
     */
    public int compareVersion(final String other) {
        // split takes a regex, hence the escaped dot; other must not be null.
        final String[] own = version.split("\\.");
        final String[] others = other.split("\\.");
        for (int i = 0; i < Math.max(own.length, others.length); i++) {
            // A missing part counts as 0, so "1.2" equals "1.2.0".
            final int a = i < own.length ? parsePart(own[i]) : 0;
            final int b = i < others.length ? parsePart(others[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * A part that is not an integer, such as "beta", counts as 0 instead of throwing.
     */
    private static int parsePart(final String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
