/*
 * Sets a menu item's visibility and enabled state from the same flag.
 */
package com.raltalor.purple.android.commons.util;

import android.view.MenuItem;

/**
 * Menu item helpers.
 */
public final class MenuItemHelper {

    private MenuItemHelper() {
    }

    /**
     * Shows and enables the item, or hides and disables it.
     */
    public static void setActive(MenuItem item, boolean active) {
        item.setVisible(active);
        item.setEnabled(active);
    }
}
