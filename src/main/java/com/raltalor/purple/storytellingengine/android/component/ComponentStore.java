package com.raltalor.purple.storytellingengine.android.component;

/**
 * A store of components the host offers to pages; the engine hands it on through its config.
 */
public interface ComponentStore {
}
