/*
 * Keeps the Android context and the store name given to the constructor, as the storytelling
 * engine's ComponentStore for the preview row.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.content.Context;

import com.raltalor.purple.storytellingengine.android.component.ComponentStore;

/**
 * The engine components of the preview download row, from the named store among the app's assets.
 */
public class PreviewComponentStore implements ComponentStore {

    private final Context context;

    /**
     * Kept exactly as given, with no check for null or empty.
     */
    private final String storeName;

    public PreviewComponentStore(final Context context, final String storeName) {
        this.context = context;
        this.storeName = storeName;
    }
}
