/*
 * Receives the progress of a kiosk sync from KioskManager: its start, loading, delivery of the
 * IssueList and its end or error.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import javax.annotation.Nonnull;

public interface KioskManagerListener {
    void onStarted();
    void onFinished();
    void onError(KioskManager.ErrorType errorType, Exception exception);
    void onKioskLoading();
    /**
     * Always called with a non-null kiosk.
     */
    void onIssueReceived(@Nonnull IssueList kiosk);
    void onCategorySelectionNeeded();
}
