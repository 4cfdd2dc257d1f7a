/*
 * Holds an issue's id, name and its active and workspace flags; it is Serializable because the
 * versions and workspace fragments carry it in their arguments.
 */
package com.raltalor.purple.android.app.purple.connect.manager.model;

import java.io.Serializable;

/**
 * An issue of a Purple Manager publication.
 */
public class IssueEntry implements Serializable {

    private String id;

    private String name;

    private boolean active;

    private boolean hasWorkspace;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean hasWorkspace() {
        return hasWorkspace;
    }
}
