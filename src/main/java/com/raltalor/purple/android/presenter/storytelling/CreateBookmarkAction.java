/*
 * Defers creating a bookmark from an already captured bitmap until the action is run.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.graphics.Bitmap;

import rx.functions.Action0;

/**
 * Deferred callback that binds a presenter and a bitmap when built, then hands both to the
 * presenter's handler when run.
 */
final class CreateBookmarkAction implements Action0 {
    private final IssuePagerPresenter presenter;
    private final Bitmap bitmap;

    private CreateBookmarkAction(IssuePagerPresenter presenter, Bitmap bitmap) {
        this.presenter = presenter;
        this.bitmap = bitmap;
    }

    @Override
    public void call() {
        // Runs on whatever thread invokes the action, since nothing here switches threads. The
        // presenter does the work.
        presenter.createBookmark(bitmap);
    }

    /**
     * Both values are fixed here and cannot change before call runs.
     */
    public static Action0 of(IssuePagerPresenter presenter, Bitmap bitmap) {
        return new CreateBookmarkAction(presenter, bitmap);
    }
}
