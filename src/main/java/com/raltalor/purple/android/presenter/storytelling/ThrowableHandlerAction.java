/*
 * Wraps IssuePagerPresenter.handleThrowable as an RxJava Action1, so errors passed to it reach the
 * presenter; of builds a new instance bound to one presenter.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

final class ThrowableHandlerAction implements Action1 {
    private final IssuePagerPresenter presenter;

    private ThrowableHandlerAction(IssuePagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object throwable) {
        presenter.handleThrowable((Throwable) throwable);
    }

    public static Action1 of(IssuePagerPresenter presenter) {
        return new ThrowableHandlerAction(presenter);
    }
}
