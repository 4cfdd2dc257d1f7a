/*
 * Maps relative paths onto files below one package directory. exists and getAbsolutePath only
 * build the path, getFile checks first that the file exists, and openStream fails with
 * FileInputStream's own exception. Cache files go into a subfolder of the package directory, so
 * deleting the package directory removes them as well.
 */
package com.raltalor.purple.android.content;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resolves paths in a package directory (ContentManager.getPackageDirectory).
 */
public class PackageContentProvider implements ContentProvider {

	private final File packageDirectory;

	public PackageContentProvider(File packageDirectory) {

		this.packageDirectory = packageDirectory;
	}

	@Override
	public boolean exists(String path) {

		return new File(packageDirectory, path).exists();
	}

	@Override
	public InputStream openStream(String path) throws IOException {

		return new BufferedInputStream(new FileInputStream(new File(packageDirectory, path)));
	}

	@Override
	public String getAbsolutePath(String path) throws FileNotFoundException {

		return new File(packageDirectory, path).getAbsolutePath();
	}

	@Override
	public File getFile(String path) throws FileNotFoundException {

		final File file = new File(packageDirectory, path);
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		return file;
	}

	@Override
	public File getCacheDir() throws IOException {

		final File cacheDir = new File(packageDirectory, "__cached__");
		// Created on first use; an existing folder is reused.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new IOException("Could not create cache folder");
		}
		return cacheDir;
	}
}
