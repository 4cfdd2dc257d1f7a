/*
 * Immutable menu entry; toString shows only the URL, so two entries with the same URL look alike
 * in logs.
 */
package com.raltalor.purple.android.app.menu;

import java.util.Collections;
import java.util.Set;

/**
 * One entry of the app menu: its action URL, its label and the user roles that may see it (none:
 * everyone).
 */
public class AppMenuEntry {

    private final String url;

    private final String title;

    private final Set<String> roles;

    public AppMenuEntry(String url, String title, Set<String> roles) {
        this.url = url;
        this.title = title;
        // unmodifiableSet wraps the caller's set without copying, so later changes the caller
        // makes still show here; a null set throws.
        this.roles = Collections.unmodifiableSet(roles);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Set<String> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "AppMenuEntry[" + url + "]";
    }
}
