/*
 * Builds the fragments for storytelling content: the per-article StorytellingFragment, the loader
 * fragment for an issue, and the pager fragment for a content bundle. The loader fragment is
 * chosen by the issue's runtime type, and for a full Issue also by whether the kiosk lookup marks
 * it as a channel issue.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineArguments;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

/**
 * A {@link StorytellingFragmentFactory} implementation that provides the default implementation for article content.
 * Incorporates the knowledge of the {@link BaseContentLoaderFragment} implementations.
 */
public class DefaultStorytellingFragmentFactory implements StorytellingFragmentFactory {

    @CheckReturnValue
    @Override
    public StorytellingFragment createStorytellingFragment(@Nonnull StorytellingEngineArguments arguments) {
        return StorytellingFragment.newInstance(arguments);
    }

    @CheckReturnValue
    @Override
    public BaseContentLoaderFragment<?, ?> createContentLoaderFragment(@Nonnull IssueBase issue) {
        final BaseContentLoaderFragment<?, ?> fragment;
        // Full issues that the kiosk lookup treats as channel issues get a channel article loader;
        // other full issues load the asset from their own metadata.
        if (issue instanceof Issue) {
            Issue fullIssue = (Issue) issue;
            if (KioskIssueLookup.isChannelIssue(fullIssue)) {
                fragment = ChannelArticleContentLoaderFragment.newInstance(fullIssue);
            } else {
                fragment = KioskIssueContentLoaderFragment.newInstance(fullIssue, fullIssue.getMetadata().getAsset());
            }
        } else if (issue instanceof PreviewIssue) {
            // A preview issue is passed itself but loads the asset of the issue it wraps, read
            // through getIssue().
            fragment = KioskIssueContentLoaderFragment.newInstance(issue,
                    ((PreviewIssue) issue).getIssue().getMetadata().getAsset());
        } else {
            // Any other IssueBase subtype ends here, and so does null, because instanceof is false
            // for null.
            throw new IllegalArgumentException(String.format("Only Issues and PreviewIssues are supported, got %s", issue));
        }
        return fragment;
    }

    @Override
    public Fragment createFragment(final String contentId, final int contentVersion, final String contentAlias, final String contentName, final ContentBundle contentBundle, boolean disableTocButton, final TocStyle tocStyle, final boolean pageLabelsEnabled) {
        // All arguments go unchanged to IssuePagerFragment.newInstance.
        return IssuePagerFragment.newInstance(contentId, contentVersion, contentAlias, contentName, contentBundle, disableTocButton, tocStyle, pageLabelsEnabled);
    }
}
