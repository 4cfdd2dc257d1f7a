/*
 * Reads one package's bundle.json as UTF-8 and maps it to a ContentBundle with Gson. The package
 * is fixed by the content id and version given to the constructor.
 */
package com.raltalor.purple.android.commons.loader;

import com.google.gson.Gson;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.content.ContentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the content bundle (bundle.json) of a downloaded content package.
 */
public class ContentBundleLoader {

    public static final String BUNDLE_FILE = "bundle.json";

    private final ContentManager contentManager;

    private final String contentId;

    private final int version;

    public ContentBundleLoader(ContentManager contentManager, String contentId, int version) {
        this.contentManager = contentManager;
        this.contentId = contentId;
        this.version = version;
    }

    public ContentBundle load() throws IOException {
        // The file sits directly in the package directory that the ContentManager gives for this
        // id and version. A missing file surfaces as an IOException from the stream.
        File file = new File(contentManager.getPackageDirectory(contentId, version), BUNDLE_FILE);
        // Try-with-resources closes the reader, and with it the file, even when parsing throws.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ContentBundle.class);
        }
    }
}
