/*
 * Worker whose work deletes the resources folder with everything in it. A missing folder is no
 * error; a failed delete throws IOException, which start reports as a failed result.
 */
package com.raltalor.purple.android.app.purple.status;

import android.content.Context;

import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Resets the resources to the app's defaults: the installed files are removed, so every lookup
 * falls back to the built-in default.
 */
public class DefaultResourceExtractor extends ResourceWorker {

    public DefaultResourceExtractor(final Context context, final ProgressEmitter progressEmitter) {
        super(context, progressEmitter);
    }

    @Override
    void work() throws IOException {
        FileUtils.deleteDirectory(getResourcesDir());
    }
}
