/*
 * Wraps a bundle's table-of-contents entries as a list, exposed as held.
 */
package com.raltalor.purple.android.commons.bundle;

import java.util.List;

/**
 * The table of contents of a bundle.
 */
public class Navigation {

    private List<NavigationNode> nodes;

    public List<NavigationNode> getNodes() {
        return nodes;
    }
}
