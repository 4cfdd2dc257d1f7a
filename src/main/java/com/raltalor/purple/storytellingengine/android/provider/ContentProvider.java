/*
 * Abstracts where engine content comes from: callers check, resolve and open files by name, and
 * get a directory for cached data.
 */
package com.raltalor.purple.storytellingengine.android.provider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface ContentProvider {
    String getAbsolutePath(String filename) throws FileNotFoundException;

    boolean exists(String filename);

    InputStream openStream(String filename) throws IOException;

    File getCacheDir() throws IOException;
}
