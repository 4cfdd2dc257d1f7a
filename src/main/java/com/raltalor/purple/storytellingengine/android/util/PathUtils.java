/*
 * Wraps Commons IO path normalisation, always with forward slashes.
 */
package com.raltalor.purple.storytellingengine.android.util;

import org.apache.commons.io.FilenameUtils;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Resolves "." and ".." and double slashes; a path that would leave its root stays as given.
     */
    public static String normalize(final String path) {
        final String normalized = FilenameUtils.normalize(path, true);
        // FilenameUtils.normalize returns null when ".." climbs above the start, as in "../a"; the
        // input then comes back untouched.
        return normalized != null ? normalized : path;
    }
}
