/*
 * Lets a ZoomablePagingScrollView post work as a Runnable: run calls its runScheduledScroll, and
 * create is the only way to build one.
 */
package com.raltalor.purple.storytellingengine.android.view;

/**
 * Runs a deferred task of the owning scroll view.
 */
final class ScrollRunnable implements Runnable {

    private final ZoomablePagingScrollView view;

    private ScrollRunnable(ZoomablePagingScrollView view) {
        this.view = view;
    }

    public static Runnable create(ZoomablePagingScrollView scrollView) {
        return new ScrollRunnable(scrollView);
    }

    @Override
    public void run() {
        this.view.runScheduledScroll();
    }

}
