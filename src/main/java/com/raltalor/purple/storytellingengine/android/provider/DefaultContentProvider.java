/*
 * A FileContentProvider built with null, which, going by its class comment, makes paths be read as
 * given.
 */
package com.raltalor.purple.storytellingengine.android.provider;

/**
 * Reads content files by their own path (absolute, or relative to the working directory).
 */
public class DefaultContentProvider extends FileContentProvider {

    public DefaultContentProvider() {
        super(null);
    }
}
