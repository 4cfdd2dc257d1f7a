/*
 * Writes the store's packages to contentPackages.json on the store's IO thread, replacing whatever
 * the file held before.
 */
package com.raltalor.purple.android.content.manager;

import com.google.gson.Gson;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class PackageStoreSaver implements Runnable {

	private final AndroidContentManager contentManager;

	private final Gson gson;

	private final Map<String, ContentPackageVersions> packages;

	PackageStoreSaver(AndroidContentManager contentManager, Gson gson, Map<String, ContentPackageVersions> packages) {

		this.contentManager = contentManager;
		this.gson = gson;
		// Copied here, on the caller's thread, so that later puts and removes on the store's map
		// do not change which entries this save writes; the ContentPackageVersions objects
		// themselves are shared.
		this.packages = new HashMap<String, ContentPackageVersions>(packages);
	}

	@Override
	public void run() {

		OutputStreamWriter writer = null;
		try {
			File outputDir = this.contentManager.getStorageDirectory();
			File file = new File(outputDir, "contentPackages.json");
			writer = new OutputStreamWriter(new FileOutputStream(file, false), Charsets.UTF_8);

			// Writes the values as a set, the shape PackageStoreLoader reads back; each package id
			// is taken from its entry.
			this.gson.toJson(new HashSet<ContentPackageVersions>(packages.values()), writer);
		} catch (Exception e) {
			// Failures are only logged and the save is not retried.
			PackageStore.logger.warn("Error loading packages: {}", e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(writer);
		}
	}
}
