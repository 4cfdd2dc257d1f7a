/*
 * Completable subscriber for an entitlement logout. On completion it hands the success URL to the
 * action URL manager; on error it only logs.
 */
package com.raltalor.purple.android.kiosk.purple;

import rx.CompletableSubscriber;
import rx.Subscription;

/**
 * After an entitlement logout and the removal of what it granted, opens the logout's success URL.
 */
final class LogoutSubscriber implements CompletableSubscriber {

    private final PurpleKioskManager kioskManager;

    private final String successUrl;

    LogoutSubscriber(PurpleKioskManager kioskManager, String successUrl) {
        this.kioskManager = kioskManager;
        this.successUrl = successUrl;
    }

    @Override
    public void onCompleted() {
        // Only after the whole logout completes.
        this.kioskManager.actionUrlManager.handleActionUrl(this.successUrl);
    }

    @Override
    public void onError(Throwable error) {
        // A failed logout leaves the user on the current screen; the URL is not opened.
        PurpleKioskManager.logger.warn("Logout failed: {}", error.getMessage());
    }

    @Override
    public void onSubscribe(Subscription subscription) {
    }
}
