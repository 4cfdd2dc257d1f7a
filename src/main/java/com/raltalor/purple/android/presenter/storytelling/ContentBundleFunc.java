/*
 * Adapts IssuePagerPresenter.handleContentBundle to an RxJava Func1, so a stream of ContentBundle
 * values can be mapped through the presenter; any other element type fails the cast with
 * ClassCastException.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;

import rx.functions.Func1;

final class ContentBundleFunc implements Func1 {
    private final IssuePagerPresenter presenter;

    private ContentBundleFunc(IssuePagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object bundle) {
        return presenter.handleContentBundle((ContentBundle) bundle);
    }

    public static Func1 of(IssuePagerPresenter presenter) {
        return new ContentBundleFunc(presenter);
    }
}
