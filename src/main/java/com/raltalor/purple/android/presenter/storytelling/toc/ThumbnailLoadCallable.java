/*
 * Resolves a node's thumbnail path to a file. The view holder wraps it in Observable.fromCallable
 * and runs it on the I/O scheduler, so the file lookups stay off the main thread.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import com.raltalor.purple.android.commons.util.ContextUtils;
import com.raltalor.purple.android.commons.util.PathUtils;

import java.io.File;
import java.util.concurrent.Callable;

final class ThumbnailLoadCallable implements Callable<File> {

    private final TocViewHolder viewHolder;

    private final String path;

    private ThumbnailLoadCallable(TocViewHolder viewHolder, String path) {
        this.viewHolder = viewHolder;
        this.path = path;
    }

    public static Callable<File> create(TocViewHolder viewHolder, String path) {
        return new ThumbnailLoadCallable(viewHolder, path);
    }

    @Override
    public File call() throws Exception {
        // The path is normalized before the content provider turns it into an absolute path;
        // anything thrown here or in resolveFile goes to the error action instead of the load
        // action.
        final File thumbFile = new File(viewHolder.contentProvider.getAbsolutePath(PathUtils.normalize(path)));
        return ContextUtils.resolveFile(viewHolder.thumbnail.getContext(), thumbFile);
    }
}
