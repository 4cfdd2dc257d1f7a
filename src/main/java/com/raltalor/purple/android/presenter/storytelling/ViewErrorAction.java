/*
 * Logs the throwable's message, plus the throwable itself, at warn level through
 * IssuePagerPresenter's logger, then puts the view into its error state. The argument must be a
 * Throwable, or the cast fails.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

/**
 * Error callback that sends each Throwable to the handler together with the bound view.
 */
final class ViewErrorAction implements Action1 {
    private final IssuePagerView owner;

    private ViewErrorAction(IssuePagerView owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object throwable) {
        IssuePagerPresenter.log.warn("Error configuring view: {}", ((Throwable) throwable).getMessage(), throwable);
        owner.showError();
    }

    public static Action1 of(IssuePagerView owner) {
        return new ViewErrorAction(owner);
    }
}
