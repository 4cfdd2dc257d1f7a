/*
 * Callbacks the download service gives for a package's download, from queueing through progress to
 * cancellation, failure, post-processing or completion. Implementers must accept calls from the
 * different threads named in the type comment.
 */
package com.raltalor.purple.android.content;

/**
 * Events of the download service. Queued comes on the caller's thread, started and progress on
 * the download thread, the others on the main thread.
 */
public interface ContentPackageListener {

	void onDownloadQueued(ContentPackage contentPackage);

	void onDownloadDequeued(ContentPackage contentPackage);

	void onDownloadStarted(ContentPackage contentPackage);

	/**
	 * timeLeft: -1 if unknown.
	 */
	void onDownloadProgress(ContentPackage contentPackage, int percent, long averageBytesPerUpdate, long timeLeft);

	void onDownloadCancelled(ContentPackage contentPackage, int percent);

	void onDownloadFailed(ContentPackage contentPackage, Exception exception);

	void onPostProcessingStarted(ContentPackage contentPackage);

	void onDownloadCompleted(ContentPackage contentPackage);
}
