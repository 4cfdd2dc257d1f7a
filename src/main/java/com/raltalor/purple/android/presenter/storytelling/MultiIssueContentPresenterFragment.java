/*
 * The presenter reports a load through onLoadStarted, onIssuesLoaded, onLoadFinished or
 * onLoadFailed, and these methods toggle the spinner, the error view, the pager or the direct
 * loader. onIssuesLoaded decides between the pager and the loader by comparing the list with the
 * requested version. The retry button re-runs the presenter's lookup. Views are looked up in
 * initView and dropped in releaseViews, so the callbacks rely on the view hierarchy being present.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The fragment of the storytelling content presenters: pages through the issues its presenter
 * finds, one content loader each, starting at the opened one. Content the kiosk does not know, or a
 * version of it other than the kiosk's (the old one on the device while an update waits), is
 * loaded directly from the extras EXTRA_CONTENT_ID, EXTRA_CONTENT_VERSION and EXTRA_CONTENT_NAME.
 */
public class MultiIssueContentPresenterFragment extends BasePresenterFragment<MultiIssuePresenterView, MultiIssueContentPresenterPresenter>
        implements MultiIssuePresenterView {

    @Inject
    KioskManager kioskManager;

    @Inject
    PresenterMode presenterMode;

    @Inject
    StorytellingFragmentFactory fragmentFactory;

    private ViewPager pager;

    private View progressBar;

    private View errorView;

    private IssuePagerAdapter adapter;

    @Override
    public MultiIssueContentPresenterPresenter createPresenter() {
        // Requires arguments carrying EXTRA_CONTENT_ID; the same id later picks the starting page.
        return new MultiIssueContentPresenterPresenter(kioskManager, presenterMode, getArguments().getString("EXTRA_CONTENT_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presenter_loader, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        pager = ViewFinder.findView(view, R.id.pager_presenter_issues);
        progressBar = ViewFinder.findView(view, R.id.progress_presenter_loading);
        errorView = ViewFinder.findView(view, R.id.container_presenter_error);
        ViewFinder.findView(view, R.id.btn_presenter_retry).setOnClickListener(v -> onRetry());
        // The child fragment manager nests the pages' fragments in this fragment, so they are
        // saved and removed together with it.
        adapter = new IssuePagerAdapter(getChildFragmentManager(), fragmentFactory);
        pager.setAdapter(adapter);
    }

    @Override
    protected void releaseViews() {
        // Only the views are dropped. The adapter field is replaced on the next initView.
        pager = null;
        progressBar = null;
        errorView = null;
    }

    @Override
    public void onIssuesLoaded(List<IssueBase> items) {
        Bundle arguments = getArguments();
        // -1 means no version was requested; any value of 0 or more demands exactly that version.
        int version = arguments.getInt("EXTRA_CONTENT_VERSION", -1);
        // && binds tighter than ||, so the loader is used when the list is empty, or when a
        // version was requested and differs from the first item's. Example: requesting 3 while the
        // kiosk has 4 opens the loader with 3; requesting -1 uses the pager whatever version the
        // kiosk has.
        if (items.isEmpty() || version >= 0 && version != items.get(0).getContentVersion()) {
            // Only the first such result adds the loader. A later reload, for example after a
            // retry, finds the existing fragment and keeps it.
            if (getChildFragmentManager().findFragmentById(R.id.container_presenter_content) == null) {
                // commitAllowingStateLoss lets the commit go through even when the result arrives
                // after the state was saved; the transaction may then be missing after a restore.
                getChildFragmentManager().beginTransaction().replace(R.id.container_presenter_content,
                        KioskIssueContentLoaderFragment.newInstance(arguments.getString("EXTRA_CONTENT_ID"),
                                version, arguments.getString("EXTRA_CONTENT_NAME"))).commitAllowingStateLoss();
            }
        } else {
            adapter.setItems(items);
            pager.setVisibility(View.VISIBLE);
            // Items are matched by issue key, so the extra goes through the same
            // ComposerConnectKeys.toIssueKey that the presenter uses for its lookup.
            String issueKey = ComposerConnectKeys.toIssueKey(arguments.getString("EXTRA_CONTENT_ID"));
            // There is no break, so if several items share the key the last one becomes current.
            // With no match the pager keeps its position. The false argument skips the scroll
            // animation.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(issueKey)) {
                    pager.setCurrentItem(i, false);
                }
            }
        }
    }

    @Override
    public void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
        // Hides an earlier error so that a retry shows only the spinner.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        // The error container holds the retry button wired in initView.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        // Runs the whole lookup again; the presenter calls onLoadStarted before subscribing.
        getPresenter().loadIssues();
    }
}
