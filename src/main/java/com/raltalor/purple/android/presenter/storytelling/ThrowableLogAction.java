package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

/**
 * Stateless shared error callback that only sends the Throwable to logError.
 */
final class ThrowableLogAction implements Action1 {
    private static final ThrowableLogAction instance = new ThrowableLogAction();

    private ThrowableLogAction() {
    }

    @Override
    public void call(Object throwable) {
        IssuePagerPresenter.logError((Throwable) throwable);
    }

    public static Action1 getInstance() {
        return instance;
    }
}
