/*
 * A veto check: returning true hides the entry from the menu.
 */
package com.raltalor.purple.android.app.menu;

/**
 * Hides menu entries that do not apply to the current app state.
 */
public interface AppMenuEntryFilter {

    boolean isEntryHidden(AppMenuEntry entry);
}
