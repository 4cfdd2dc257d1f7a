/*
 * Generic base of the preview list rows, typed by the item that bind receives. All hooks are
 * empty, so a row overrides only the ones it needs. The listener is nullable, so subclasses check
 * it before calling it.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import javax.annotation.Nullable;

/**
 * Row of the preview list. The adapter passes the listener and the attach, detach and recycle
 * events on; rows that need them override the hooks.
 */
public abstract class IssuePreviewListBaseHolder<T> extends RecyclerView.ViewHolder {

    @Nullable
    protected PreviewListener listener;

    public IssuePreviewListBaseHolder(final View itemView) {
        super(itemView);
    }

    public void bind(@Nullable final T item) {
    }

    public void setListener(@Nullable final PreviewListener listener) {
        this.listener = listener;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onRecycled() {
    }
}
