/*
 * Defines a source of key-value metadata that callers can read one key at a time or all at once as
 * a map.
 */
package com.raltalor.purple.android.app.metadata;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Source of metadata entries (key to value) handed to content and web pages.
 */
public interface MetadataProvider {

    /**
     * Callers must handle a null result for a key.
     */
    @Nullable
    String getMetadataValue(String key);

    Map<String, String> getMetadata();
}
