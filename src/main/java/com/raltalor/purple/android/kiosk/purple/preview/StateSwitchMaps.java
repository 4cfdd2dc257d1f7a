package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueState;

/**
 * Ordinal lookup tables used by switches over {@link DownloadState} and {@link IssueState}.
 */
class StateSwitchMaps {

	/**
	 * Indexed by DownloadState ordinal. Each slot holds the case number a switch jumps to, so NONE
	 * maps to 1 and FINISHED maps to 7. Slots left at 0 match no case.
	 */
	static final int[] $SwitchMap$com$raltalor$purple$android$content$DownloadState = new int[DownloadState.values().length];

	static final int[] $SwitchMap$com$raltalor$purple$android$kiosk$IssueState;

	static {
		// Each store is wrapped on its own. A constant missing from the enum at run time then
		// raises NoSuchFieldError for that entry only, its slot stays 0, and the remaining entries
		// are still filled.
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.CANCELED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.QUEUED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.IN_PROGRESS.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.FAILED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.POST_PROCESSING.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$content$DownloadState[DownloadState.FINISHED.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		// Sized from IssueState.values(), so every ordinal is a valid index even after constants
		// are added. Added constants read as 0 and fall to the default branch.
		$SwitchMap$com$raltalor$purple$android$kiosk$IssueState = new int[IssueState.values().length];
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.UNAVAILABLE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.OUTDATED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.CURRENT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.DOWNLOAD_CANCELLED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.DOWNLOAD_QUEUED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.DOWNLOADING.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.POST_PROCESSING.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$raltalor$purple$android$kiosk$IssueState[IssueState.DOWNLOAD_FAILED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
	}
}
