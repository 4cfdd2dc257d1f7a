/*
 * A RecyclerView for the issue grid that adds two queries: whether it is at the top, and which
 * adapter position comes first on screen.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The kiosk's issue grid; tells whether it is scrolled to the top and which item is first.
 */
public class KioskIssuesRecyclerView extends RecyclerView {

    public KioskIssuesRecyclerView(Context context) {
        super(context);
    }

    public KioskIssuesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Negative direction means upward. Content that fits without scrolling also counts as at the
     * top.
     */
    public boolean isScrolledToTop() {
        return !canScrollVertically(-1);
    }

    /**
     * The adapter position of the first visible item, or NO_POSITION without a linear layout.
     */
    public int getFirstVisiblePosition() {
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, answer. Any
        // other or missing layout manager gives NO_POSITION.
        final LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : NO_POSITION;
    }
}
