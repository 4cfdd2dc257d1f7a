/*
 * Static helpers that turn paths and URLs inside a content package into file paths relative to the
 * package root.
 */
package com.raltalor.purple.android.commons.util;

import org.apache.commons.io.FilenameUtils;

import javax.annotation.Nullable;

/**
 * Helpers for paths inside a content package.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * The path with "." and ".." resolved and double slashes removed, relative to the package root.
     */
    public static String normalize(String path) {
        // Unix separators are forced: /a/./b/../c.png becomes /a/c.png and then a/c.png. When
        // normalizing gives null, as for ../x, which climbs above the root, the original path is
        // used instead.
        String normalized = FilenameUtils.normalize(path, true);
        return toRelativePath(normalized != null ? normalized : path);
    }

    /**
     * The path without leading slashes.
     */
    public static String toRelativePath(String path) {
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return path.substring(start);
    }

    /**
     * The file path of a content URL: without its query and fragment.
     */
    public static String getFilePath(String url) {
        // The earlier of ? and # ends the path: page.html?x=1#top and page.html#a?b both give
        // page.html.
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
