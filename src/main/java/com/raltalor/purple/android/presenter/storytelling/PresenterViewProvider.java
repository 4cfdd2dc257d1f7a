/*
 * View provider for the MVP framework. Each getMvpView call returns whatever the fragment's
 * createPresenter returns, so that presenter serves as the MvpView.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.mvp.MvpView;
import com.raltalor.purple.android.commons.mvp.MvpViewProvider;

final class PresenterViewProvider implements MvpViewProvider {
    private final StorytellingPresenterBaseFragment fragment;

    private PresenterViewProvider(StorytellingPresenterBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static MvpViewProvider create(StorytellingPresenterBaseFragment fragment) {
        return new PresenterViewProvider(fragment);
    }

    @Override
    public MvpView getMvpView() {
        return fragment.createPresenter();
    }
}
