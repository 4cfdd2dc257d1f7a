/*
 * Initialization step that turns on remote debugging of WebView contents for the whole process. It
 * does so only when the app is debuggable and the device runs KitKat or newer. It completes
 * immediately either way.
 */
package com.raltalor.purple.android.app.purple;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

public class WebViewDebugTask extends InitializationTask {

    private final Application application;

    public WebViewDebugTask(Application application) {
        this.application = application;
    }

    /**
     * TargetApi silences the lint warning for the KitKat-only call, which the runtime SDK check
     * below guards.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void run(InitializationCallback callback) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags. With that bit set, the AND is
        // nonzero and debuggable is true; without it, the AND is 0.
        boolean debuggable = 0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && debuggable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        callback.onComplete();
    }
}
