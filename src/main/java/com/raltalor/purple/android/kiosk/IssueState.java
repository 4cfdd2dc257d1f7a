/*
 * IssueAdapterCallback opens CURRENT issues, offers an update for OUTDATED ones and cancels
 * queued, running or post-processing downloads.
 */
package com.raltalor.purple.android.kiosk;

/**
 * Local state of an issue's content, as reported by IssueContentManager.getIssueState.
 */
public enum IssueState {
    UNAVAILABLE,
    OUTDATED,
    CURRENT,
    DOWNLOAD_QUEUED,
    DOWNLOADING,
    POST_PROCESSING,
    DOWNLOAD_FAILED,
    DOWNLOAD_CANCELLED
}
