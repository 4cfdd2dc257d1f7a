/*
 * Fan-out adapter: one ContentPackageListener that forwards every callback, with its arguments
 * unchanged, to all listeners in a ContentPackageListenerRegistry. A producer can therefore hold a
 * single listener while the set of real listeners changes at run time. The registry iterates over
 * a snapshot, so a listener added or removed during a callback takes effect from the next event.
 * Each callback runs on whichever thread raised the event.
 */
package com.raltalor.purple.android.content;

/**
 * Passes each event on to every listener of the registry.
 */
public class ContentPackageListenerDispatcher implements ContentPackageListener {

	private final ContentPackageListenerRegistry registry;

	public ContentPackageListenerDispatcher(ContentPackageListenerRegistry registry) {

		this.registry = registry;
	}

	@Override
	public void onDownloadQueued(ContentPackage contentPackage) {

		// A listener that throws ends the loop, so the listeners after it miss this event; the
		// same holds for every method below.
		for (ContentPackageListener listener : registry) {
			listener.onDownloadQueued(contentPackage);
		}
	}

	@Override
	public void onDownloadDequeued(ContentPackage contentPackage) {

		for (ContentPackageListener listener : registry) {
			listener.onDownloadDequeued(contentPackage);
		}
	}

	@Override
	public void onDownloadStarted(ContentPackage contentPackage) {

		for (ContentPackageListener listener : registry) {
			listener.onDownloadStarted(contentPackage);
		}
	}

	@Override
	public void onDownloadProgress(ContentPackage contentPackage, int percent, long averageBytesPerUpdate, long timeLeft) {

		// Passed through as is; repeated percentages are not filtered here.
		for (ContentPackageListener listener : registry) {
			listener.onDownloadProgress(contentPackage, percent, averageBytesPerUpdate, timeLeft);
		}
	}

	@Override
	public void onDownloadCancelled(ContentPackage contentPackage, int percent) {

		for (ContentPackageListener listener : registry) {
			listener.onDownloadCancelled(contentPackage, percent);
		}
	}

	@Override
	public void onDownloadFailed(ContentPackage contentPackage, Exception exception) {

		for (ContentPackageListener listener : registry) {
			listener.onDownloadFailed(contentPackage, exception);
		}
	}

	@Override
	public void onPostProcessingStarted(ContentPackage contentPackage) {

		for (ContentPackageListener listener : registry) {
			listener.onPostProcessingStarted(contentPackage);
		}
	}

	@Override
	public void onDownloadCompleted(ContentPackage contentPackage) {

		for (ContentPackageListener listener : registry) {
			listener.onDownloadCompleted(contentPackage);
		}
	}
}
