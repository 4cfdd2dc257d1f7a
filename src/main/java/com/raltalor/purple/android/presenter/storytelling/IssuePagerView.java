/*
 * Covers what the presenter needs from the reader screen: loading a single content, a content at a
 * jump target, or a whole bundle, plus jumping, URLs, sharing and the table of contents. The
 * getters let the presenter read back the current content, whether it is loaded, and the engine
 * state.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.net.Uri;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The view that IssuePagerPresenter drives; IssuePagerFragment implements it.
 */
public interface IssuePagerView {

    void loadContent(@Nonnull Content content);

    /**
     * jumpTarget may be null. JumpTarget.of returns null for empty text.
     */
    void loadContentAt(@Nonnull Content content, @Nullable JumpTarget jumpTarget);

    void loadBundle(ContentBundle contentBundle);

    void setTocConfiguration(TocConfiguration tocConfiguration);

    void openExternalUrl(String url);

    void jumpToElement(String elementId, JumpToElementAlignment alignment);

    void shareText(String text, String url);

    void openWebUrl(String pageUrl, boolean showInFragment, boolean showTitleBar, boolean showControls, boolean disableAppMenu);

    void setBookmarkMenuItemVisible(boolean visible);

    boolean handleUri(Uri uri, boolean openAsIntent, boolean silent);

    void openToc();

    /**
     * Null when no content is loaded.
     */
    @Nullable
    Content getCurrentContent();

    void showError();

    boolean isLoaded();

    /**
     * This method and setBookmarkMenuItemDelete switch the item between its two states. Whether it
     * is shown at all is set separately through setBookmarkMenuItemVisible.
     */
    void setBookmarkMenuItemAdd();

    void setBookmarkMenuItemDelete();

    /**
     * Never null.
     */
    @Nonnull
    StorytellingState getState();

}
