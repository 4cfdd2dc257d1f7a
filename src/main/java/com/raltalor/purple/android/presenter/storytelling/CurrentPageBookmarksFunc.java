/*
 * Maps each upstream item to an observable that looks up the bookmarks of the page the view shows
 * when that item arrives.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.Observable;
import rx.functions.Func1;

/**
 * Captures both the presenter and the view, because the handler needs both of them.
 */
final class CurrentPageBookmarksFunc implements Func1 {
    private final IssuePagerPresenter presenter;
    private final IssuePagerView owner;

    private CurrentPageBookmarksFunc(IssuePagerPresenter presenter, IssuePagerView owner) {
        this.presenter = presenter;
        this.owner = owner;
    }

    @Override
    public Object call(Object value) {
        // The input value is ignored, and the issue id is zipped with the current page. When
        // getCurrentContent returns null, the filter drops it, so the zip completes without
        // emitting and no lookup runs.
        return Observable.just(presenter.configuration.getIssueId())
                .zipWith(Observable.just(owner.getCurrentContent()).filter(NonNullFilter.getInstance()).map(ContentPageFunc.getInstance()),
                        PairFunc.getInstance())
                .map(BookmarksByPageFunc.of(presenter));
    }

    public static Func1 of(IssuePagerPresenter presenter, IssuePagerView owner) {
        return new CurrentPageBookmarksFunc(presenter, owner);
    }
}
