/*
 * Row holder for the placeholder that keeps the floating issue info view from covering the pages;
 * it turns a tap into a dismissal through the listener the adapter supplies.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.view.View;

import com.raltalor.purple.android.app.purple.R;

/**
 * The first row: an empty space as tall as the issue info view that floats over the list, so that the
 * pages start below it. A tap on it dismisses the preview.
 */
public class IssueInfoPlaceholderHolder extends IssuePreviewListBaseHolder<Object> {

    public IssueInfoPlaceholderHolder(final View itemView) {
        super(itemView);
        // The listener is read when the click happens, so a later setListener, including a clear,
        // still takes effect; with no listener a tap does nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    @Override
    public void onAttached() {
        // sized after the issue info view (the list's sibling, measured by now), which may just have changed its size:
        // its height under a vertical list, its width beside a horizontal one
        final View infoView = ((View) itemView.getParent().getParent()).findViewById(R.id.view_issue_preview_info);
        itemView.getLayoutParams().height = infoView.getMeasuredHeight();
        itemView.getLayoutParams().width = infoView.getMeasuredWidth();
        itemView.post(RequestLayoutRunnable.create(itemView));
    }
}
