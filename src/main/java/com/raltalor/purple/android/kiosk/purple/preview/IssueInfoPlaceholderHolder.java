package com.raltalor.purple.android.kiosk.purple.preview;

import android.view.View;

/**
 * The first row: an empty space as large as the list, under the floating issue info. A tap on it
 * dismisses the preview.
 */
public class IssueInfoPlaceholderHolder extends IssuePreviewListBaseHolder<Object> {

    public IssueInfoPlaceholderHolder(final View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    @Override
    public void onAttached() {
        // sized after the list, which may just have changed its size
        itemView.post(RequestLayoutRunnable.create(itemView));
    }
}
