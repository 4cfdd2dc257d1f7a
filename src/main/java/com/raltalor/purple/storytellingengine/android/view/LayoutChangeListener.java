/*
 * Adapts View.OnLayoutChangeListener to a ZoomablePagingScrollView. Each layout change of a view
 * it is registered on is passed to onChildLayoutChange, along with the view and all eight old and
 * new bounds.
 */
package com.raltalor.purple.storytellingengine.android.view;

import android.view.View;

/**
 * Handles the layout changes.
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final ZoomablePagingScrollView view;

    private LayoutChangeListener(ZoomablePagingScrollView view) {
        this.view = view;
    }

    /**
     * This is the only way to build one, since the constructor is private.
     */
    public static View.OnLayoutChangeListener create(ZoomablePagingScrollView scrollView) {
        return new LayoutChangeListener(scrollView);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        this.view.onChildLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                oldBottom);
    }
}
