/*
 * Channel variant of the content loader. newInstance stores the issue's id, version, name and
 * alias as arguments. Once the base class has the content bundle, it calls createIssueFragment,
 * which asks the factory for the reader page.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.presenter.storytelling.BaseContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderPresenter;

/**
 * Opens an article of a channel: a single story without table of contents.
 */
public class ChannelArticleContentLoaderFragment extends BaseContentLoaderFragment<ContentLoaderPresenter.View, ContentLoaderPresenter> {

    public static ChannelArticleContentLoaderFragment newInstance(Issue issue) {
        ChannelArticleContentLoaderFragment fragment = new ChannelArticleContentLoaderFragment();
        // The alias comes from the issue itself; the kiosk loader takes its alias as a separate
        // argument instead.
        fragment.setArguments(createArguments(issue.getContentId(), issue.getContentVersion(), issue.getName(), issue.getAlias()));
        return fragment;
    }

    @Override
    protected Fragment createIssueFragment(String contentId, int version, String alias, String name, ContentBundle contentBundle) {
        // The flags here are the opposite of the kiosk loader's: true, TocStyle.SMALL and false,
        // against false, LARGE and true.
        return fragmentFactory.createFragment(contentId, version, alias, name, contentBundle, true, TocStyle.SMALL, false);
    }
}
