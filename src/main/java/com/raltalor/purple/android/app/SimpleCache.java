/*
 * Wraps a synchronized HashMap, so single calls may come from any thread; a contains followed by a
 * get is two separate steps.
 */
package com.raltalor.purple.android.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Thread-safe in-memory map of values by name, never evicted.
 */
public class SimpleCache<T> {

    private final Map<String, T> entries = Collections.synchronizedMap(new HashMap<String, T>());

    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    public void put(String key, T value) {
        entries.put(key, value);
    }

    /**
     * Null both for a missing key and for a stored null; contains tells them apart.
     */
    @Nullable
    public T get(String key) {
        return entries.get(key);
    }
}
