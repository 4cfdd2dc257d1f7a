/*
 * Delegates to Universal Image Loader's process-wide singleton. The private constructor keeps the
 * class from being instantiated.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader shared by the kiosk screens.
 */
public final class ImageLoaderHolder {

    private ImageLoaderHolder() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }
}
