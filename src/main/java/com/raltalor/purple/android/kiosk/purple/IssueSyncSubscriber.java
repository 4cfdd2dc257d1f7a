/*
 * Completion of the removal triggers PurpleKioskManager.reload. An error is only logged, so the
 * kiosk is not reloaded after a failed removal.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.SubscriberBase;

/**
 * Reloads the kiosk once the issues of the old category selection are removed.
 */
final class IssueSyncSubscriber extends SubscriberBase {

    private final PurpleKioskManager kioskManager;

    IssueSyncSubscriber(PurpleKioskManager kioskManager) {
        this.kioskManager = kioskManager;
    }

    @Override
    public void onCompleted() {
        this.kioskManager.reload();
    }

    @Override
    public void onError(Throwable error) {
        PurpleKioskManager.logger.warn("Could not remove issues: {}", error.getMessage());
    }
}
