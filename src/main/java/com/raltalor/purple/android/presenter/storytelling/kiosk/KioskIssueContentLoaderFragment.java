/*
 * Kiosk variant of the content loader, built either from issue metadata or from a raw content id,
 * version and name. The base class loads the content bundle and then calls createIssueFragment for
 * the reader page, which gets the large table of contents.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.presenter.storytelling.BaseContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderPresenter;

import javax.annotation.Nullable;

/**
 * Opens a kiosk issue (or its preview) with the table of contents.
 */
public class KioskIssueContentLoaderFragment extends BaseContentLoaderFragment<ContentLoaderPresenter.View, ContentLoaderPresenter> {

    /**
     * The asset of the issue metadata is the alias under which action URLs address the issue.
     */
    public static KioskIssueContentLoaderFragment newInstance(IssueBase issue, @Nullable String asset) {
        KioskIssueContentLoaderFragment fragment = new KioskIssueContentLoaderFragment();
        // The asset argument, not an alias from the issue, is stored as the alias, and it may be
        // null.
        fragment.setArguments(createArguments(issue.getContentId(), issue.getContentVersion(), issue.getName(), asset));
        return fragment;
    }

    /**
     * For content that is not in the kiosk, e.g. a Composer Connect preview.
     */
    public static KioskIssueContentLoaderFragment newInstance(String contentId, int version, String name) {
        KioskIssueContentLoaderFragment fragment = new KioskIssueContentLoaderFragment();
        // No alias is known here, so null is stored. The version may be -1, since
        // MultiIssueContentPresenterFragment passes on its EXTRA_CONTENT_VERSION default.
        fragment.setArguments(createArguments(contentId, version, name, null));
        return fragment;
    }

    @Override
    protected Fragment createIssueFragment(String contentId, int version, String alias, String name, ContentBundle contentBundle) {
        return fragmentFactory.createFragment(contentId, version, alias, name, contentBundle, false, TocStyle.LARGE, true);
    }
}
