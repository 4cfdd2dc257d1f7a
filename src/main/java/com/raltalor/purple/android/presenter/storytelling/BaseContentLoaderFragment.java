/*
 * Shows a progress bar until a ContentLoaderPresenter delivers the issue's content bundle. It
 * shows an error panel with a retry button when loading fails, and otherwise a child issue
 * fragment supplied by the subclass. The same arguments bundle drives both steps: createPresenter
 * reads id and version to load, and showContent reads id, version, alias and name to build the
 * child. The injected managers must be set before createPresenter runs.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.mvp.Presenter;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Loads the content bundle of one content package (arguments ARG_CONTENT_ID, ARG_CONTENT_VERSION,
 * ARG_CONTENT_NAME, ARG_CONTENT_ALIAS) with progress, error and retry, then shows the issue in the
 * fragment the subclass creates. A kiosk issue that is not on the device is downloaded first.
 */
public abstract class BaseContentLoaderFragment<V, T extends Presenter<V>> extends BasePresenterFragment<V, T>
        implements ContentLoaderPresenter.View {

    @Inject
    protected ContentManager contentManager;

    @Inject
    protected StorytellingFragmentFactory fragmentFactory;

    @Inject
    protected KioskManager kioskManager;

    private ProgressBar progressBar;

    private View errorView;

    /**
     * Writes the four argument keys that createPresenter and showContent read back; alias may be
     * null.
     */
    protected static Bundle createArguments(String contentId, int version, String name, @Nullable String alias) {
        Bundle arguments = new Bundle();
        arguments.putString("ARG_CONTENT_ID", contentId);
        arguments.putInt("ARG_CONTENT_VERSION", version);
        arguments.putString("ARG_CONTENT_NAME", name);
        arguments.putString("ARG_CONTENT_ALIAS", alias);
        return arguments;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createPresenter() {
        Bundle arguments = getArguments();
        // The presenter is always a ContentLoaderPresenter cast to T, so T must be a type it fits.
        // A missing version argument reads as 0.
        return (T) new ContentLoaderPresenter(contentManager, kioskManager, arguments.getString("ARG_CONTENT_ID"), arguments.getInt("ARG_CONTENT_VERSION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presenter_loader, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        progressBar = ViewFinder.findView(view, R.id.progress_presenter_loading);
        errorView = ViewFinder.findView(view, R.id.container_presenter_error);
        // Retry reruns load on the same presenter, which shows progress again and hides the error
        // panel.
        ViewFinder.findView(view, R.id.btn_presenter_retry).setOnClickListener(v -> ((ContentLoaderPresenter) getPresenter()).load());
    }

    @Override
    protected void releaseViews() {
        // Drops the view references so the fragment no longer holds the inflated layout.
        progressBar = null;
        errorView = null;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showDownloadProgress(int progress) {
        // Switches the bar to determinate and shows the value as given. showProgress never sets it
        // back to indeterminate, so a later retry starts from the last value.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The issue fragment is added once; after a recreation the restored one is kept.
     */
    @Override
    public void showContent(ContentBundle contentBundle) {
        progressBar.setVisibility(View.GONE);
        if (getChildFragmentManager().findFragmentById(R.id.container_presenter_content) == null) {
            Bundle arguments = getArguments();
            // Arguments are passed with alias before name, unlike the order used by
            // createArguments.
            Fragment fragment = createIssueFragment(arguments.getString("ARG_CONTENT_ID"), arguments.getInt("ARG_CONTENT_VERSION"),
                    arguments.getString("ARG_CONTENT_ALIAS"), arguments.getString("ARG_CONTENT_NAME"), contentBundle);
            // commitAllowingStateLoss lets the commit go ahead when content arrives after the
            // state has been saved, where commit would throw. Such a change may be lost on
            // restore.
            getChildFragmentManager().beginTransaction().replace(R.id.container_presenter_content, fragment).commitAllowingStateLoss();
        }
    }

    protected abstract Fragment createIssueFragment(String contentId, int version, String alias, String name, ContentBundle contentBundle);
}
