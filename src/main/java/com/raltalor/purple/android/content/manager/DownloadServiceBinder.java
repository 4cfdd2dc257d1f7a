/*
 * Lets a client in the same process reach the service object directly through the IBinder it
 * receives.
 */
package com.raltalor.purple.android.content.manager;

import android.os.Binder;

/**
 * Local binder of the AndroidDownloadService; hands the service itself to the binding client.
 */
public class DownloadServiceBinder extends Binder {

	private final AndroidDownloadService service;

	public DownloadServiceBinder(AndroidDownloadService service) {

		this.service = service;
	}

	/**
	 * Returned as the interface, so clients depend only on DownloadService.
	 */
	public DownloadService getService() {

		return this.service;
	}
}
