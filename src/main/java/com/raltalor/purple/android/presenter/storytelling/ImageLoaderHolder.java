/*
 * Static access point for the reader's image loader.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The image loader of the reader, configured by StorytellingContentPresenter.
 */
public final class ImageLoaderHolder {

    private ImageLoaderHolder() {
    }

    public static ImageLoader getImageLoader() {
        // Delegates to SingletonImageLoader on each call; nothing is held here.
        return SingletonImageLoader.getInstance();
    }
}
