/*
 * Owns the menu entries and their visibility. reloadMenu reads the entries, updateMenu narrows
 * them by the entry filters and the attached UserManager's roles, and getEntries hands them out.
 * Listeners learn of changes and clicks, and one entry's action URL can be marked active.
 */
package com.raltalor.purple.android.app.menu;

import com.raltalor.purple.android.app.UserManager;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The entries of the app menu, filtered by the entry filters and the user's roles.
 */
public interface AppMenuManager {

    void addListener(AppMenuListener listener);

    void removeListener(AppMenuListener listener);

    /**
     * The roles of this user decide which entries are shown.
     */
    void attachUserManager(UserManager userManager);

    void detachUserManager(UserManager userManager);

    /**
     * In DefaultAppMenuManager a new filter changes nothing until the next updateMenu.
     */
    void addEntryFilter(AppMenuEntryFilter filter);

    /**
     * Reads the menu entries again, then updates the menu.
     */
    void reloadMenu();

    /**
     * Applies the filters and roles again; listeners learn which entries changed.
     */
    void updateMenu();

    /**
     * The visible entries.
     */
    List<AppMenuEntry> getEntries();

    /**
     * Marks the entry with this action URL as the one shown.
     */
    void setActiveActionUrl(@Nullable String actionUrl);

    @Nullable
    String getActiveActionUrl();

    /**
     * Offers the click to the listeners, then opens the entry's action URL. Returns true when
     * handled.
     */
    boolean clickEntry(AppMenuEntry entry);
}
