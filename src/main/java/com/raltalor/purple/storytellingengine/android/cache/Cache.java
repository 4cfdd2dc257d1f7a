/*
 * Wraps an access-ordered LinkedHashMap in synchronized methods to give a bounded
 * least-recently-used store keyed by string.
 */
package com.raltalor.purple.storytellingengine.android.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe cache by key that keeps at most maxEntries values, dropping the least recently used one.
 * Null values are kept too, so a failed lookup is not repeated.
 */
public class Cache<T> {

    private final Map<String, T> entries;

    public Cache(final int maxEntries) {
        // The true flag orders entries by access, and removeEldestEntry runs after each put. With
        // maxEntries 2, putting a and b, getting a, then putting c drops b.
        this.entries = new LinkedHashMap<String, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(final Map.Entry<String, T> eldest) {
                return size() > maxEntries;
            }
        };
    }

    /**
     * containsKey does not count as an access, so checking for a key does not keep its entry
     * alive.
     */
    public synchronized boolean contains(final String key) {
        return entries.containsKey(key);
    }

    public synchronized void put(final String key, final T value) {
        entries.put(key, value);
    }

    public synchronized T get(final String key) {
        return entries.get(key);
    }
}
