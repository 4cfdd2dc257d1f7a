/*
 * Lets readers of a package open its files by relative path without knowing where the package is
 * stored.
 */
package com.raltalor.purple.android.content;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the files of one content package, by path relative to the package.
 */
public interface ContentProvider {

	boolean exists(String path);

	InputStream openStream(String path) throws IOException;

	String getAbsolutePath(String path) throws FileNotFoundException;

	File getFile(String path) throws FileNotFoundException;

	/**
	 * A directory for files derived from the package.
	 */
	File getCacheDir() throws IOException;
}
