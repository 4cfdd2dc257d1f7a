package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration;

import rx.functions.Action1;

/**
 * Bound to one StorytellingView2, which receives the bundle and the TOC configuration of every Pair.
 */
final class PairAction implements Action1 {
    private final StorytellingView2 owner;

    private PairAction(StorytellingView2 owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object pair) {
        owner.loadBundle((ContentBundle) ((Pair) pair).first);
        owner.showToc((TocConfiguration) ((Pair) pair).second);
    }

    public static Action1 of(StorytellingView2 owner) {
        return new PairAction(owner);
    }
}
