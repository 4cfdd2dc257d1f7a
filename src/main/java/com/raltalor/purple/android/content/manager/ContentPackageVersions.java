/*
 * Groups the stored versions of one package id by version number; this is the unit kept per id in
 * the package index. Looking up a version that is not stored returns null.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentPackage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

/**
 * The stored versions of one package id. Stored with Gson; the map is thread-safe because the
 * store is saved on its IO thread while callers change it.
 */
public class ContentPackageVersions {

	private String packageId;

	/**
	 * Holds one package per version; putting the same version again replaces the earlier one.
	 */
	private ConcurrentMap<Integer, ContentPackage> packages = new ConcurrentHashMap<Integer, ContentPackage>();

	/**
	 * Used by Gson when reading the index.
	 */
	ContentPackageVersions() {
	}

	ContentPackageVersions(String packageId) {

		this.packageId = packageId;
	}

	public String getPackageId() {

		return this.packageId;
	}

	public Set<Integer> getVersions() {

		// Live key view: it changes as versions are added or removed, and iterating it never
		// throws ConcurrentModificationException.
		return this.packages.keySet();
	}

	@Nullable
	public ContentPackage getContentPackage(int version) {

		return this.packages.get(version);
	}

	void putContentPackage(int version, ContentPackage contentPackage) {

		this.packages.put(version, contentPackage);
	}

	void removeContentPackage(int version) {

		this.packages.remove(version);
	}
}
