package com.raltalor.purple.android.presenter.storytelling;

import java.util.List;

import rx.functions.Action1;

/**
 * Gives each emitted List to the handler together with the bound view.
 */
final class ListAction implements Action1 {
    private final StorytellingView2 owner;

    private ListAction(StorytellingView2 owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object list) {
        IssuePagerPresenter.handleList(owner, (List) list);
    }

    public static Action1 of(StorytellingView2 owner) {
        return new ListAction(owner);
    }
}
