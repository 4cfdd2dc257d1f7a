/*
 * Maps content links to file URLs through a ContentProvider and tells which URL schemes a browser
 * view may load; no state is kept.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import java.io.File;
import java.io.FileNotFoundException;

import javax.annotation.Nullable;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The file URL of a scheme-less link into the content, or null when the content has no such file.
     * With keepQueryAndFragment the link's query and fragment are kept ("a.html#x" gives "file:///…/a.html#x").
     */
    @Nullable
    public static String resolve(final ContentProvider contentProvider, final Uri uri, final boolean keepQueryAndFragment) {
        final String path = uri.getPath();
        // Links without a path, like "#top" or "?q=1", and paths the provider lacks give null.
        if (TextUtils.isEmpty(path) || !contentProvider.exists(path)) {
            return null;
        }
        try {
            // getAbsolutePath can still throw FileNotFoundException, which also ends in null.
            final Uri.Builder builder = Uri.fromFile(new File(contentProvider.getAbsolutePath(path))).buildUpon();
            if (keepQueryAndFragment) {
                // A link without a query or fragment passes null, which leaves that part out of
                // the result.
                builder.encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment());
            }
            return builder.build().toString();
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether a browser view can show the link: http, https and file URLs.
     */
    public static boolean isSupported(final Uri uri) {
        final String scheme = uri.getScheme();
        // A relative link has a null scheme, which equalsIgnoreCase rejects, so it counts as
        // unsupported.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }
}
