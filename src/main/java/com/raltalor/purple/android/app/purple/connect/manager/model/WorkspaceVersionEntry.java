/*
 * Read-only row value; the workspace screen sends its name to fetch that saved state.
 */
package com.raltalor.purple.android.app.purple.connect.manager.model;

/**
 * A saved state of an issue's workspace.
 */
public class WorkspaceVersionEntry {

    private String name;

    /**
     * Milliseconds since the epoch.
     */
    private long timestamp;

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
