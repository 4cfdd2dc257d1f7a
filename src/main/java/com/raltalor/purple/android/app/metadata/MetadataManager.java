/*
 * Combines the key-value metadata of every registered provider into one map; when two providers
 * share a key, the later provider's value is kept.
 */
package com.raltalor.purple.android.app.metadata;

import java.util.Map;

/**
 * Collects the metadata of all registered providers.
 */
public interface MetadataManager {

    void registerProvider(MetadataProvider provider);

    /**
     * The entries of all providers; a later provider wins for the same key.
     */
    Map<String, String> getMetadata();
}
