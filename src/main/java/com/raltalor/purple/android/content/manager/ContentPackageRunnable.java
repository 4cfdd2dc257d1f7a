/*
 * Wraps a call to manager.deletePackage for one package in a Runnable so the deletion can be
 * passed to an executor or handler; create is the only way to build one because the constructor is
 * private.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentPackage;

final class ContentPackageRunnable implements Runnable {

	private final AndroidContentManager manager;

	private final ContentPackage contentPackage;

	private ContentPackageRunnable(AndroidContentManager manager, ContentPackage contentPackage) {
		this.manager = manager;
		this.contentPackage = contentPackage;
	}

	public static Runnable create(AndroidContentManager manager, ContentPackage contentPackage) {
		return new ContentPackageRunnable(manager, contentPackage);
	}

	@Override
	public void run() {
		manager.deletePackage(contentPackage);
	}

}
