/*
 * Turns a content path into a decoded Bitmap. It asks the content provider for the absolute path
 * to use as the cache key, and opens a stream only on a cache miss.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.cache.Cache;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;

/**
 * Decodes the pictures of the content through the engine's content provider and keeps them in the shared
 * bitmap cache. Call it off the main thread.
 */
public class BitmapService {

    private final Cache<Bitmap> cache;

    private final StorytellingEngine engine;

    public BitmapService(final Cache<Bitmap> cache, final StorytellingEngine engine) {
        this.cache = cache;
        this.engine = engine;
    }

    /**
     * The picture at the content path, or null when it cannot be decoded.
     */
    @Nullable
    public Bitmap getBitmap(final String path) throws IOException {
        // Keying by absolute path lets different relative spellings of one file share an entry.
        final String key = engine.getConfig().getContentProvider().getAbsolutePath(path);
        // This uses contains rather than a null test, because a null from a failed decode is
        // stored and must count as present.
        if (!cache.contains(key)) {
            // If openStream throws, nothing is cached and the IOException reaches the caller.
            final InputStream stream = engine.getConfig().getContentProvider().openStream(path);
            try {
                cache.put(key, BitmapFactory.decodeStream(stream));
            } finally {
                // The stream is closed whether decoding succeeded or threw.
                IOUtils.closeQuietly(stream);
            }
        }
        return cache.get(key);
    }
}
