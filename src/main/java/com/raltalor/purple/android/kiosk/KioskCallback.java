/*
 * Two outcomes of starting the kiosk: completion, or an error carrying its cause.
 */
package com.raltalor.purple.android.kiosk;

/**
 * Result of starting the kiosk (KioskContext.startLifecycleDelegate).
 */
public interface KioskCallback {
    void onComplete();

    void onError(Exception e);
}
