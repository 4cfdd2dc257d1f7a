/*
 * View provider for the MVP framework with the same delegation as PresenterViewProvider. Each
 * getMvpView call returns the result of the fragment's createPresenter, which serves as the
 * MvpView.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.mvp.MvpView;
import com.raltalor.purple.android.commons.mvp.MvpViewProvider;

final class StabbedPresenterViewProvider implements MvpViewProvider {
    private final StorytellingPresenterBaseFragment fragment;

    private StabbedPresenterViewProvider(StorytellingPresenterBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static MvpViewProvider create(StorytellingPresenterBaseFragment fragment) {
        return new StabbedPresenterViewProvider(fragment);
    }

    @Override
    public MvpView getMvpView() {
        return fragment.createPresenter();
    }
}
