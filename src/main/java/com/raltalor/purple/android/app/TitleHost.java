/*
 * Commands a fragment sends to its host activity: setting the title and toolbar look, and showing
 * or hiding the action bar. It also opens content by id and optional version with a
 * TransitionType, as well as bookmarks, plain URLs and an in-app browser.
 */
package com.raltalor.purple.android.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

import javax.annotation.Nullable;

/**
 * Activity that owns the toolbar and opens content, bookmarks and web pages.
 */
public interface TitleHost {

    void showTitle(String title);

    void setToolbarContent(boolean shouldShowLogo, boolean shouldShowTitle);

    @Nullable
    Toolbar getToolbar();

    void showActionBar();

    void hideActionBar();

    void setToolbarCollapsible(boolean collapsed);

    void setToolbarClickThrough(boolean isClickThrough);

    void openContent(String contentId, @Nullable Integer version, String name, Bundle parameters, TransitionType transitionType);

    void openBookmark(Bookmark bookmark);

    void openUrl(String url);

    void openInAppBrowser(String url, boolean allowOpenExternal, boolean showBackButton, boolean showToolbar);
}
