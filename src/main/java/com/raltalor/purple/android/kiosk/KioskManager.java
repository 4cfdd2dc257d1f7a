/*
 * Loads the kiosk and reports progress to the registered KioskManagerListener objects;
 * getCurrentIssue gives the latest IssueList, or null if there is none.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import javax.annotation.Nullable;

public interface KioskManager {

    /**
     * Why a kiosk sync failed.
     */
    enum ErrorType {
        OTHER,
        NO_CONNECTION
    }

    void reload();

    void downloadContent(String productId, int version);

    void addListener(KioskManagerListener listener);

    void removeListener(KioskManagerListener listener);

    @Nullable
    IssueList getCurrentIssue();
}
