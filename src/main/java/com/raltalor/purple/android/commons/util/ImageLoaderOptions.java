/*
 * Supplies a Universal Image Loader options builder with disk caching on, for callers to extend
 * and build.
 */
package com.raltalor.purple.android.commons.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The common image display options of the app.
 */
public final class ImageLoaderOptions {

    private ImageLoaderOptions() {
    }

    /**
     * A builder preset with the common options: images are kept in the disk cache.
     */
    public static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true);
    }
}
