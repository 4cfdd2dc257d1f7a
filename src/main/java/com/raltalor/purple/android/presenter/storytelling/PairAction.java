package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.util.Pair;

import rx.functions.Action1;

/**
 * Bound to one StorytellingView2, which receives every Pair through the static handler.
 */
final class PairAction implements Action1 {
    private final StorytellingView2 owner;

    private PairAction(StorytellingView2 owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object pair) {
        IssuePagerPresenter.handlePair(owner, (Pair) pair);
    }

    public static Action1 of(StorytellingView2 owner) {
        return new PairAction(owner);
    }
}
