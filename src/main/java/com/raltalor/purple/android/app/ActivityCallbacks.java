/*
 * Immutable set of display options that a fragment hands to its host activity. They cover whether
 * the toolbar shows and how (title, logo, home button, collapsing, letting clicks through),
 * whether the screen is fullscreen, and whether the app menu is disabled. All values are fixed in
 * the constructor and only read back through the getters.
 */
package com.raltalor.purple.android.app;

import javax.annotation.Nullable;

/**
 * How the host activity presents its toolbar and app menu for a fragment.
 */
public class ActivityCallbacks {

    private final boolean showToolbar;

    private final boolean fullscreen;

    private final boolean appMenuDisabled;

    @Nullable
    private final String title;

    private final boolean showLogo;

    private final boolean toolbarCollapsible;

    private final boolean showHomeButton;

    private final boolean toolbarClickThrough;

    /**
     * The eight arguments are positional and seven are booleans, so a swapped pair still compiles;
     * keep callers in this order when adding an option.
     */
    public ActivityCallbacks(boolean showToolbar, boolean fullscreen, boolean appMenuDisabled, @Nullable String title,
            boolean showLogo, boolean toolbarCollapsible, boolean showHomeButton, boolean toolbarClickThrough) {
        this.showToolbar = showToolbar;
        this.fullscreen = fullscreen;
        this.appMenuDisabled = appMenuDisabled;
        this.title = title;
        this.showLogo = showLogo;
        this.toolbarCollapsible = toolbarCollapsible;
        this.showHomeButton = showHomeButton;
        this.toolbarClickThrough = toolbarClickThrough;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isAppMenuDisabled() {
        return appMenuDisabled;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isToolbarCollapsible() {
        return toolbarCollapsible;
    }

    public boolean isShowHomeButton() {
        return showHomeButton;
    }

    public boolean isToolbarClickThrough() {
        return toolbarClickThrough;
    }
}
