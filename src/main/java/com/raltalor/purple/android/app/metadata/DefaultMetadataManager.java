/*
 * Merges the key-value maps of all registered providers into a new map on each call; a provider
 * registered twice is kept once.
 */
package com.raltalor.purple.android.app.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultMetadataManager implements MetadataManager {

    private final Set<MetadataProvider> providers = new CopyOnWriteArraySet<>();

    @Override
    public void registerProvider(MetadataProvider provider) {
        providers.add(provider);
    }

    @Override
    public Map<String, String> getMetadata() {
        // Built on each call, so the values follow the providers' current state.
        final Map<String, String> metadata = new HashMap<>();
        for (MetadataProvider provider : providers) {
            final Map<String, String> values = provider.getMetadata();
            if (values != null) {
                // Providers are merged in registration order, so for a shared key the later
                // provider's value wins; providers that return null are skipped.
                metadata.putAll(values);
            }
        }
        return metadata;
    }
}
