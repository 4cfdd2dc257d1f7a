/*
 * Download phase of a package id, kept in memory by the manager.
 */
package com.raltalor.purple.android.content;

/**
 * State of a package download.
 */
public enum DownloadState {
	NONE,
	QUEUED,
	IN_PROGRESS,
	POST_PROCESSING,
	FINISHED,
	FAILED,
	CANCELED
}
