/*
 * Reads the archive bundled in the app's assets and passes its open stream to the install step
 * inherited from ResourceWorker, with the context and progress emitter handed to the base class.
 */
package com.raltalor.purple.android.app.purple.status;

import android.content.Context;

import java.io.IOException;

/**
 * Installs the resources shipped with the app (assets/resources.zip).
 */
public class ShippedResourceExtractor extends ResourceWorker {

    public ShippedResourceExtractor(final Context context, final ProgressEmitter progressEmitter) {
        super(context, progressEmitter);
    }

    @Override
    void work() throws IOException {
        // AssetManager.open throws IOException when the asset is missing, and that exception
        // propagates out of work().
        install(context.getAssets().open("resources.zip"));
    }
}
