/*
 * Single subscriber for the start-up load of the stored kiosk and category status. It writes both
 * into PurpleKioskManager, tells its listeners, and syncs when needed; on any load error it syncs
 * instead.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.SingleSubscriber;

/**
 * Takes the stored kiosk and the category state at start, tells the listeners and syncs the
 * kiosk when the stored one is too old.
 */
final class LoadKioskSubscriber extends SingleSubscriber<Pair<CategorySelectionStatus, IssueList>> {

    private final PurpleKioskManager kioskManager;

    LoadKioskSubscriber(PurpleKioskManager kioskManager) {
        this.kioskManager = kioskManager;
    }

    @Override
    public void onSuccess(Pair<CategorySelectionStatus, IssueList> statusAndKiosk) {
        // Assigned before any notification, so the status is already in place when the calls below
        // run.
        this.kioskManager.categorySelectionStatus = statusAndKiosk.first;
        // A missing stored kiosk leaves currentKiosk untouched, and no kiosk-available
        // notification is sent.
        if (statusAndKiosk.second != null) {
            this.kioskManager.currentKiosk = statusAndKiosk.second;
            this.kioskManager.notifyKioskAvailable();
        }
        if (this.kioskManager.categorySelectionStatus == CategorySelectionStatus.NEEDED) {
            this.kioskManager.notifyCategorySelectionNeeded();
        }
        // Checked last, after the manager holds the stored kiosk, so a fresh one shows without a
        // network round trip.
        if (this.kioskManager.isKioskSyncNeeded()) {
            this.kioskManager.reload();
        }
    }

    @Override
    public void onError(Throwable error) {
        PurpleKioskManager.logger.warn("Could not load the stored kiosk: {}", error.getMessage());
        // A failed load falls back to a full reload rather than showing nothing.
        this.kioskManager.reload();
    }
}
