/*
 * Reports the Throwable through IssuePagerPresenter's static logger at warn level, with a message
 * about updating the bookmark menu item. Nothing is rethrown, so the error stops here.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

/**
 * Stateless shared error callback that only logs the Throwable.
 */
final class ThrowableLogAction implements Action1 {
    private static final ThrowableLogAction instance = new ThrowableLogAction();

    private ThrowableLogAction() {
    }

    @Override
    public void call(Object throwable) {
        IssuePagerPresenter.log.warn("Could not update bookmark menu item: {}", throwable);
    }

    public static Action1 getInstance() {
        return instance;
    }
}
