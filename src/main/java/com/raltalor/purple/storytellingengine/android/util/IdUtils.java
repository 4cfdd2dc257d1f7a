/*
 * Static helper that strips whitespace and one pair of outer braces from ids.
 */
package com.raltalor.purple.storytellingengine.android.util;

public final class IdUtils {

    private IdUtils() {
    }

    /**
     * The plain id of a storytelling id: trimmed, without surrounding braces ("{ab-12}" gives "ab-12").
     */
    public static String parse(final String id) {
        String result = id.trim();
        if (result.startsWith("{") && result.endsWith("}")) {
            // Only the outer pair goes ("{{a}}" gives "{a}"), and the inside is trimmed again so
            // "{ ab }" gives "ab".
            result = result.substring(1, result.length() - 1).trim();
        }
        return result;
    }
}
