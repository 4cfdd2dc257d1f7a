/*
 * Reads contentPackages.json from the content manager's storage directory on the store's IO
 * thread, turns the stored set of ContentPackageVersions into a map keyed by package id and puts
 * it into the store.
 */
package com.raltalor.purple.android.content.manager;

import com.google.gson.Gson;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PackageStoreLoader implements Runnable {

	final PackageStore store;

	private final AndroidContentManager contentManager;

	private final Gson gson;

	PackageStoreLoader(PackageStore store, AndroidContentManager contentManager, Gson gson) {

		this.store = store;
		this.contentManager = contentManager;
		this.gson = gson;
	}

	@Override
	public void run() {

		InputStreamReader reader = null;
		try {
			File file = new File(this.contentManager.getStorageDirectory(), "contentPackages.json");
			// Without a file the store keeps its current map but is still marked as loaded.
			if (file.exists()) {
				Type listType = new PackageSetTypeToken().getType();
				reader = new InputStreamReader(new FileInputStream(file), Charsets.UTF_8);
				Set<ContentPackageVersions> contentPackageDataSet = this.gson.fromJson(reader, listType);
				Map<String, ContentPackageVersions> data = new HashMap<String, ContentPackageVersions>(contentPackageDataSet.size());
				for (ContentPackageVersions cpd : contentPackageDataSet) {
					// If two entries share a package id, the one read last wins.
					data.put(cpd.getPackageId(), cpd);
				}
				this.store.setPackages(data);
			}
			// Reached only when nothing above threw; any read or parse failure is only logged and
			// leaves the map unchanged and loaded false.
			this.store.loaded.set(true);
		} catch (Exception e) {
			PackageStore.logger.warn("Error loading packages: {}", e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}
}
