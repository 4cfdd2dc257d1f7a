package com.raltalor.purple.android.app.purple;

import net.hockeyapp.android.CrashManagerListener;

/**
 * HockeyApp listener that always answers true.
 */
class AlwaysAllowHockeyListener extends CrashManagerListener {
    @Override
    public boolean shouldAutoUploadCrashes() {
        // Constant answer: no app state is consulted.
        return true;
    }
}
