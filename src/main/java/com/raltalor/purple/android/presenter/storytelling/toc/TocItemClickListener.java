/*
 * Forwards a click on one row to the adapter's selection listener, with the position captured when
 * the row was bound.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.view.View;

final class TocItemClickListener implements View.OnClickListener {

    private final TocAdapter adapter;

    private final int position;

    private TocItemClickListener(TocAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(TocAdapter adapter, int position) {
        return new TocItemClickListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        // When the adapter has no listener, the click is ignored.
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
    }
}
