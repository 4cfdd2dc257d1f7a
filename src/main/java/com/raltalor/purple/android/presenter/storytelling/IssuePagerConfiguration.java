/*
 * Gives typed getters over an issue's argument Bundle plus two app resources. Nothing is cached:
 * each getter reads the Bundle or Resources again, so later changes to the Bundle show up in the
 * next call.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.res.Resources;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

/**
 * The settings of one issue in the reader, read from the arguments of IssuePagerFragment and the
 * app resources.
 */
public class IssuePagerConfiguration {

    private final Bundle arguments;

    private final Resources resources;

    public IssuePagerConfiguration(Bundle arguments, Resources resources) {
        this.arguments = arguments;
        this.resources = resources;
    }

    public String getIssueId() {
        return arguments.getString("ARG_CONTENT_ID");
    }

    public String getName() {
        return arguments.getString("ARG_CONTENT_NAME");
    }

    public String getAlias() {
        return arguments.getString("ARG_CONTENT_ALIAS");
    }

    public ContentBundle getContentBundle() {
        return arguments.getParcelable("ARG_CONTENT_BUNDLE");
    }

    public TocStyle getTocStyle() {
        // The stored int is an index into TocStyle.values(). A missing key reads as 0, the first
        // style, and an index past the end throws.
        return TocStyle.values()[arguments.getInt("ARG_TOC_STYLE")];
    }

    public boolean isTocEnabled() {
        // The flag is inverted, so a missing key leaves the TOC enabled.
        return !arguments.getBoolean("ARG_DISABLE_TOC_BUTTON");
    }

    public boolean isTocThumbnailsEnabled() {
        // A missing key reads as false.
        return arguments.getBoolean("ARG_TOC_PAGE_LABELS_ENABLED");
    }

    public boolean isBookmarksEnabled() {
        // Read from app resources, so it is the same for every issue.
        return resources.getBoolean(R.bool.presenter_bookmarks_enabled);
    }

    /**
     * A preview (an issue with preview pages) gets no bookmarks.
     */
    public boolean isBookmarkable() {
        // Needs ARG_CONTENT_BUNDLE to be set. One preview content anywhere makes the issue
        // unbookmarkable, while an index with no contents gives true.
        for (Content content : getContentBundle().getIndex().getContents()) {
            if (content.isPreview()) {
                return false;
            }
        }
        return true;
    }

    public String getBookmarkThumbnailType() {
        return resources.getString(R.string.bookmarks_image_type);
    }
}
