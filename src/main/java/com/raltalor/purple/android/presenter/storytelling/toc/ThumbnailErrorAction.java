/*
 * Handles a failed thumbnail load for one row: it logs the throwable through the holder's logger
 * and clears the row's image, so no earlier picture is left showing.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import rx.functions.Action1;

final class ThumbnailErrorAction implements Action1<Throwable> {

    private final TocViewHolder viewHolder;

    private ThumbnailErrorAction(TocViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public static Action1<Throwable> create(TocViewHolder viewHolder) {
        return new ThumbnailErrorAction(viewHolder);
    }

    @Override
    public void call(Throwable throwable) {
        TocViewHolder.LOG.error(throwable.getMessage(), throwable);
        viewHolder.thumbnail.setImageDrawable(null);
    }
}
