/*
 * Receives the ContentManager's events: each state transition together with its previous state,
 * progress together with byte counts, and the removal of one version or of a whole package id.
 */
package com.raltalor.purple.android.content;

import javax.annotation.Nullable;

/**
 * Download and deletion events of the ContentManager, called on the main thread.
 */
public interface ContentManagerListener {

	/**
	 * data: the Exception for FAILED, the percentage reached for CANCELED, else null.
	 */
	void onDownloadStateChanged(ContentPackage contentPackage, DownloadState previousState, DownloadState newState, @Nullable Object data);

	void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize);

	void onContentVersionDeleted(String packageId, int version);

	void onContentDeleted(String packageId);
}
