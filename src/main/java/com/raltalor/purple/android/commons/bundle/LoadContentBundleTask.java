/*
 * Wraps a ContentBundleLoader in a DetachableSafeAsyncTask. call() does the loading, and the base
 * class delivers the result to the callback passed to the constructor.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.DetachableSafeAsyncTask;
import com.raltalor.purple.android.commons.LoadCallback;
import com.raltalor.purple.android.commons.loader.ContentBundleLoader;

/**
 * Loads a content bundle in the background and hands it to the callback on the main thread.
 */
public class LoadContentBundleTask extends DetachableSafeAsyncTask<ContentBundle> {

    private final ContentBundleLoader loader;

    public LoadContentBundleTask(ContentBundleLoader loader, LoadCallback<ContentBundle> callback) {
        super(callback);
        this.loader = loader;
    }

    @Override
    public ContentBundle call() throws Exception {
        // An IOException from reading the file is thrown on to the base class and not handled
        // here.
        return loader.load();
    }

    public void start() {
        execute();
    }

    /**
     * Nothing is reported to the callback after this.
     */
    public void cancel() {
        // Detaching comes before cancelling, so a load that finishes in between still reaches no
        // callback.
        detach();
        cancel(false);
    }
}
