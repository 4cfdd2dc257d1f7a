/*
 * Looks up the bookmarks stored for one content id and page.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.util.Pair;

import rx.functions.Func1;

/**
 * Sends each Pair to the presenter captured here, which is fixed per instance.
 */
final class BookmarksByPageFunc implements Func1 {
    private final IssuePagerPresenter presenter;

    private BookmarksByPageFunc(IssuePagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object pair) {
        // The Pair carries the content id first and the page second. The lookup uses the
        // presenter's bookmark manager as it is at call time.
        return presenter.bookmarkManager.findByContentIdAndPage((String) ((Pair) pair).first, (Integer) ((Pair) pair).second);
    }

    public static Func1 of(IssuePagerPresenter presenter) {
        return new BookmarksByPageFunc(presenter);
    }
}
