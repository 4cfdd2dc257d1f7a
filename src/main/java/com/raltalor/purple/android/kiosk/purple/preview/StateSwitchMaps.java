/*
 * Maps each DownloadState and IssueState constant, by its ordinal, to a fixed small case number so
 * that a switch can branch on a plain int. Both arrays are filled once in the static initializer
 * and only read after that. Any ordinal that is never assigned keeps the default 0, which matches
 * none of the listed cases.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueState;

/**
 * Ordinal lookup tables used by switches over {@link DownloadState} and {@link IssueState}.
 */
class StateSwitchMaps {

	/**
	 * Sized from values() at class load, so there is one slot for each constant present at run
	 * time; for example, the slot for IN_PROGRESS holds 4 whatever its ordinal turns out to be.
	 */
	static final int[] DOWNLOAD_STATE_CASES = new int[DownloadState.values().length];

	static final int[] ISSUE_STATE_CASES;

	static {
		// Each assignment has its own try block. If a constant is missing from the enum at run
		// time, the NoSuchFieldError leaves only that slot at 0, and the remaining entries are
		// still filled.
		try {
			DOWNLOAD_STATE_CASES[DownloadState.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			DOWNLOAD_STATE_CASES[DownloadState.CANCELED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			DOWNLOAD_STATE_CASES[DownloadState.QUEUED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			DOWNLOAD_STATE_CASES[DownloadState.IN_PROGRESS.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			DOWNLOAD_STATE_CASES[DownloadState.FAILED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			DOWNLOAD_STATE_CASES[DownloadState.POST_PROCESSING.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			DOWNLOAD_STATE_CASES[DownloadState.FINISHED.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		// This is a blank final, so it is assigned inside the static block. Numbering restarts at
		// 1 for this table.
		ISSUE_STATE_CASES = new int[IssueState.values().length];
		try {
			ISSUE_STATE_CASES[IssueState.UNAVAILABLE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.OUTDATED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.CURRENT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.DOWNLOAD_CANCELLED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.DOWNLOAD_QUEUED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.DOWNLOADING.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.POST_PROCESSING.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			ISSUE_STATE_CASES[IssueState.DOWNLOAD_FAILED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
	}
}
