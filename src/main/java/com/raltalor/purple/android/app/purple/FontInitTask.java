/*
 * Initialization step that installs the process-wide Calligraphy default: Roboto Regular from the
 * fonts folder of the assets as the default font, with the fontPath attribute for per-view
 * overrides. It runs synchronously and completes immediately.
 */
package com.raltalor.purple.android.app.purple;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

public class FontInitTask extends InitializationTask {

    @Override
    protected void run(InitializationCallback callback) {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                                              .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                                              .setFontAttrId(R.attr.fontPath)
                                              .build());
        callback.onComplete();
    }
}
