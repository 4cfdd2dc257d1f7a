/*
 * Strategy chosen by the kiosk code that decides which issues get downloaded after a kiosk sync.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.Observable;

/**
 * Picks the issues whose content is downloaded right after a kiosk sync.
 */
public interface KioskSynchronizationStrategy {
    /**
     * Each emitted issue is one download to start; emitting nothing downloads nothing.
     */
    Observable<IssueBase> getIssuesToDownload(IssueList kiosk);
}
