/*
 * Wraps a kiosk callback during startup. onComplete only sets the shared isStarted flag and does
 * not call the wrapped callback, while onError passes the exception straight to it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps the caller's callback while the kiosk starts: completion of the base start only marks it
 * as started (the caller is told once the kiosk's own setup is done too); errors go straight on.
 */
final class StartupCallback implements KioskCallback {

    private final AtomicBoolean isStarted;

    private final KioskCallback callback;

    StartupCallback(PurpleKioskContext kioskContext, AtomicBoolean isStarted, AtomicBoolean isReady, KioskCallback callback) {
        this.isStarted = isStarted;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // The AtomicBoolean comes from the creator, so this write is visible on any thread that
        // holds the same instance.
        isStarted.set(true);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
