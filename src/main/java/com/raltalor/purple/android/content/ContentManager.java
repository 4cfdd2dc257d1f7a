/*
 * Contract between the app and package storage. Callers start or cancel downloads, read the last
 * download state and progress of a package id, and query, import or remove stored versions.
 * Download state is kept per package id alone, while stored state is kept per id and version.
 * Registered listeners receive the resulting events.
 */
package com.raltalor.purple.android.content;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Downloads content packages and keeps them, one directory per package id and version.
 */
public interface ContentManager {

	void addListener(ContentManagerListener listener);

	void removeListener(ContentManagerListener listener);

	/**
	 * Returns nothing; the outcome reaches the registered listeners as state events.
	 */
	void download(ContentPackage contentPackage);

	/**
	 * Stops a queued or running download; files already fetched stay for a later resume.
	 */
	void cancelDownload(String packageId);

	/**
	 * The last download state of the package, NONE if it was never downloaded.
	 */
	@Nonnull
	DownloadState getDownloadState(String packageId);

	/**
	 * The last reported download progress in percent, or null.
	 */
	@Nullable
	Integer getDownloadProgress(String packageId);

	/**
	 * The stored state of one version, NONE if it is not stored.
	 */
	@Nonnull
	ContentPackageState getPackageState(String packageId, int version);

	@Nullable
	ContentPackage getPackage(String packageId, int version);

	/**
	 * The stored versions of a package, in no order.
	 */
	List<ContentPackage> getPackages(String packageId);

	/**
	 * Takes over a package whose files are in the given directory (e.g. of an older storage
	 * layout): copies them into the package directory and stores the package as ready.
	 */
	void importPackage(ContentPackage contentPackage, File directory) throws IOException;

	/**
	 * Gives where the files of one version live, whether or not that version is stored.
	 */
	File getPackageDirectory(String packageId, int version);

	void deletePackage(String packageId, int version);

	void deleteAllVersions(String packageId);
}
