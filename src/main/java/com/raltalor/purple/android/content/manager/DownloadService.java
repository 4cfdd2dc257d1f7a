/*
 * What the content manager needs from the download service: queue or cancel work by package,
 * cancel everything, and register listeners for its events.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageListener;

/**
 * Downloads and post-processes content packages; events go to the added listeners.
 */
public interface DownloadService {

	void enqueueDownload(ContentPackage contentPackage);

	void cancelDownload(String packageId);

	void addListener(ContentPackageListener listener);

	void removeListener(ContentPackageListener listener);

	void cancelAll();
}
