package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

/**
 * Error callback that sends each Throwable to the handler together with the bound view.
 */
final class ThrowableAction implements Action1 {
    private final StorytellingView2 owner;

    private ThrowableAction(StorytellingView2 owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object throwable) {
        IssuePagerPresenter.log.warn("Error configuring view: {}", ((Throwable) throwable).getMessage(), throwable);
        owner.hideToc();
    }

    public static Action1 of(StorytellingView2 owner) {
        return new ThrowableAction(owner);
    }
}
