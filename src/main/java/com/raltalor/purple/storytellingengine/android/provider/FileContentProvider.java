/*
 * Serves content from a root directory on the file system. Every name is normalized by PathUtils
 * and resolved under the root, then checked, opened as a buffered stream or turned into an
 * absolute path.
 */
package com.raltalor.purple.storytellingengine.android.provider;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.util.PathUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileContentProvider implements ContentProvider {
    protected final File rootDir;

    /**
     * An empty or null root leaves rootDir null, and java.io.File then resolves each name on its
     * own, relative to the working directory.
     */
    public FileContentProvider(String rootDir) {
        if (!TextUtils.isEmpty(rootDir)) {
            this.rootDir = new File(rootDir);
        } else {
            this.rootDir = null;
        }
    }

    @Override
    public boolean exists(String filename) {
        return this.fileFor(filename).exists();
    }

    @Override
    public InputStream openStream(String filename) throws IOException {
        return new BufferedInputStream(new FileInputStream(this.fileFor(filename)));
    }

    @Override
    public String getAbsolutePath(String filename) throws FileNotFoundException {
        return this.fileFor(filename).getAbsolutePath();
    }

    @Override
    public File getCacheDir() throws IOException {
        // The __cached__ folder sits inside the root and is created with its parents on first use.
        // The IOException is raised only when the folder is still missing and mkdirs fails.
        File cacheDir = new File(this.getRootDir(), "__cached__");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("Could not create cache folder");
        }
        return cacheDir;
    }

    private File fileFor(String filename) {
        return new File(this.getRootDir(), PathUtils.normalize(filename));
    }

    /**
     * fileFor and getCacheDir both go through this getter, so a subclass that overrides it moves
     * every lookup.
     */
    protected File getRootDir() {
        return this.rootDir;
    }
}
