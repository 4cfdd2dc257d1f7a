/*
 * Kept per version in the package index, unlike the per-id DownloadState.
 */
package com.raltalor.purple.android.content;

/**
 * State of a stored package version.
 */
public enum ContentPackageState {
	NONE,
	DOWNLOADING,
	POST_PROCESSING,
	READY,
	FAILED,
	CANCELED
}
