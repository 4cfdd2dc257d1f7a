package com.raltalor.purple.android.app.purple;

/**
 * HockeyApp listener that always answers true.
 */
class AlwaysAllowHockeyListener extends net.hockeyapp.android.i {
    @Override
    public boolean a() {
        // Constant answer: no app state is consulted.
        return true;
    }
}
