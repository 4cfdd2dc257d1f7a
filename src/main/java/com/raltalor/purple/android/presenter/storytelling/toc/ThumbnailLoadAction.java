/*
 * Receives the file URI produced for a row's thumbnail and hands it to the shared image loader,
 * which displays it in that row's image view.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.raltalor.purple.android.commons.util.ImageLoaderOptions;
import com.raltalor.purple.android.presenter.storytelling.ImageLoaderHolder;

import rx.functions.Action1;

final class ThumbnailLoadAction implements Action1<String> {

    private final TocViewHolder viewHolder;

    private ThumbnailLoadAction(TocViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public static Action1<String> create(TocViewHolder viewHolder) {
        return new ThumbnailLoadAction(viewHolder);
    }

    @Override
    public void call(String thumbPath) {
        // Display options start from the common ImageLoaderOptions builder.
        DisplayImageOptions options = ImageLoaderOptions.builder().cacheInMemory(true).build();
        // Options are built on each call with in-memory caching on, so a row shown again can reuse
        // the decoded image instead of reading the file again.
        ImageLoaderHolder.getImageLoader().displayImage(thumbPath, viewHolder.thumbnail, options);
    }
}
