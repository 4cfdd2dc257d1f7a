package com.raltalor.purple.android.app.purple;

/**
 * HockeyApp listener that always answers true.
 */
class AlwaysAllowHockeyListener extends net.hockeyapp.android.CrashManagerListener {
    @Override
    public boolean shouldAutoUploadCrashes() {
        // Constant answer: no app state is consulted.
        return true;
    }
}
