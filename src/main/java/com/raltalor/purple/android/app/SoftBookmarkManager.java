/*
 * Two separate stores. Per-content reader state is raw bytes, read and written synchronously and
 * saved with persist. The last opened issue id is read and changed through Rx types.
 */
package com.raltalor.purple.android.app;

import javax.annotation.Nullable;

import rx.Completable;
import rx.Observable;

/**
 * The last reading position per content (a "soft" bookmark) and the last opened issue.
 */
public interface SoftBookmarkManager {

    @Nullable
    byte[] getState(String contentId);

    /**
     * Keeps the state in memory; persist stores it.
     */
    void putState(String contentId, byte[] state);

    Completable persist(String contentId);

    void removeSoftBookmark(String contentId);

    /**
     * Emits one item: the last opened issue id, or null.
     */
    Observable<String> getLastIssueId();

    Completable setLastIssueId(String issueId);

    Completable clearLastIssueId();
}
