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

    void showToc(TocConfiguration tocConfiguration);

    void jumpToPage(String jumpToPage);

    void jumpToElement(String jumpToElement, JumpToElementAlignment alignment);

    void loadPage(String pageName, String source);

    void setOptions(String path, boolean reload, boolean currentContentZoomable, boolean hasFeedback, boolean keepState);

    void setVisible(boolean visible);

    boolean handleUri(Uri uri, boolean openAsIntent, boolean silent);

    void reload();

    /**
     * Null when no content is loaded.
     */
    @Nullable
    Content getCurrentContent();

    void hideToc();

    boolean isLoaded();

    void goBack();

    void goForward();

    /**
     * Never null.
     */
    @Nonnull
    StorytellingState getState();

}
