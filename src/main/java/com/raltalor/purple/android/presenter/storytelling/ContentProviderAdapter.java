/*
 * Adapts the app's own content provider to the storytelling engine's ContentProvider interface by
 * forwarding each call to the wrapped instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.util.PathUtils;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContentProviderAdapter implements ContentProvider {

    private final com.raltalor.purple.android.content.ContentProvider contentProvider;

    public ContentProviderAdapter(com.raltalor.purple.android.content.ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public boolean exists(String path) {
        return contentProvider.exists(path);
    }

    @Override
    public InputStream openStream(String path) throws IOException {
        // Only openStream converts the path to a relative one first; exists and getAbsolutePath
        // pass the path on unchanged, and getCacheDir takes no path.
        String relativePath = PathUtils.toRelativePath(path);
        return contentProvider.openStream(relativePath);
    }

    @Override
    public String getAbsolutePath(String path) throws FileNotFoundException {
        return contentProvider.getAbsolutePath(path);
    }

    @Override
    public File getCacheDir() throws IOException {
        return contentProvider.getCacheDir();
    }
}
