/*
 * Keeps the list of known content packages in memory, as a map from package id to its
 * ContentPackageVersions, and copies it to a JSON file. Access to the map is synchronized on the
 * store, while file work runs on a dedicated background HandlerThread. The constructor posts a
 * PackageStoreLoader, and each change posts a PackageStoreSaver holding a copy of the map. A
 * single looper runs these in the order they were posted, so the load finishes before any later
 * save.
 */
package com.raltalor.purple.android.content.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PackageStore {

	static final Logger logger = LoggerFactory.getLogger(PackageStore.class);

	private final AndroidContentManager contentManager;

	private final Gson gson;

	private final HandlerThread ioThread;

	private final Handler ioHandler;

	/**
	 * Set by the loader when reading finished or no file existed; it stays false if loading
	 * failed.
	 */
	final AtomicBoolean loaded;

	/**
	 * Map between PackageID and the ContentPackages for different versions.
	 */
	private Map<String, ContentPackageVersions> packages;

	public PackageStore(AndroidContentManager cm) {

		this.contentManager = cm;

		// Registers UriTypeAdapter so that Uri fields are written and read as plain strings.
		this.gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UriTypeAdapter()).create();

		this.ioThread = new HandlerThread("PackageStoreIO", Process.THREAD_PRIORITY_BACKGROUND);
		this.ioThread.start();
		this.ioHandler = new Handler(this.ioThread.getLooper());

		this.loaded = new AtomicBoolean();

		this.packages = new HashMap<String, ContentPackageVersions>();

		// Only posts the load; getPackage sees the empty map from the constructor until the loader
		// thread has run.
		this.load();
	}

	@Nullable
	public synchronized ContentPackageVersions getPackage(String packageId) {

		return this.packages.get(packageId);
	}

	public synchronized void addPackage(ContentPackage cp) {

		// Existing versions are kept: adding a version that is already present changes nothing,
		// but the file is still rewritten.
		if (!this.packages.containsKey(cp.getId())) {
			this.packages.put(cp.getId(), new ContentPackageVersions(cp.getId()));
		}
		ContentPackageVersions cpd = this.packages.get(cp.getId());
		if (!cpd.getVersions().contains(cp.getVersion())) {
			cpd.putContentPackage(cp.getVersion(), cp);
		}

		this.save();
	}

	public synchronized void removePackage(String packageID, int version) {

		// Unknown ids are ignored without saving; a package whose last version is removed is
		// dropped from the map.
		if (this.packages.containsKey(packageID)) {
			ContentPackageVersions contentPackageData = this.packages.get(packageID);

			contentPackageData.removeContentPackage(version);

			if (contentPackageData.getVersions().isEmpty()) {
				this.packages.remove(packageID);
			}

			this.save();
		}
	}

	public void updateState(String packageId, int version, ContentPackageState state) {

		ContentPackageVersions contentPackageData = this.getPackage(packageId);
		if (contentPackageData != null) {
			ContentPackage cp = contentPackageData.getContentPackage(version);
			if (cp != null) {
				// The package object is changed in place, so the next save writes the new state;
				// the file is rewritten even when no package was found.
				cp.setState(state);
			} else {
				logger.debug("No content package");
			}
		} else {
			logger.debug("No versioned content package");
		}

		this.save();
	}

	@Override
	protected void finalize() throws Throwable {

		// quit discards messages still queued on the looper, including saves that have not run
		// yet.
		if (this.ioThread.quit()) {
			logger.debug("IOThread asked to quit");
		}

		super.finalize();
	}

	/**
	 * Called from the loader thread; synchronized so that the new map is seen by the synchronized
	 * readers.
	 */
	protected synchronized void setPackages(Map<String, ContentPackageVersions> packages) {

		this.packages = packages;
	}

	private void load() {

		this.ioHandler.post(new PackageStoreLoader(this, this.contentManager, this.gson));

	}

	private void save() {

		// The saver copies the map in its constructor, on the calling thread.
		this.ioHandler.post(new PackageStoreSaver(this.contentManager, this.gson, this.packages));
	}
}
