/*
 * Hook for work on the downloaded files; any exception it throws goes to its caller.
 */
package com.raltalor.purple.android.content;

import java.io.File;

/**
 * Runs after a package was downloaded, on the files in its directory.
 */
public interface PostProcessor {

	void process(ContentPackage contentPackage, File packageDirectory) throws Exception;
}
