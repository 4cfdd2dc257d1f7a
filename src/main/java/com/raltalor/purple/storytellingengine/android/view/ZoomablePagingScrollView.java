/*
 * ScrollView that derives a zoom factor from its measured width and keeps its scroll position in
 * page pixels. onMeasure updates the zoom and tells the listener. onScrollChanged converts every
 * scroll into page pixels. A change in content height either reposts the pending request or
 * schedules one that keeps the current page position. runScheduledScroll turns a stored page-pixel
 * request into view pixels only once the zoom and the content height are known, and leaves it
 * pending until then.
 */
package com.raltalor.purple.storytellingengine.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * The view of a stage: scrolls its content (the scenes, one below the other) vertically and zooms it to
 * its width (zoom = view width / page width). Scroll targets are kept in page pixels, so a scroll asked
 * for before layout, or the position before a zoom change, is applied once the content is laid out.
 */
public class ZoomablePagingScrollView extends ScrollView {

    public interface Listener {

        void onZoomChanged(float zoom);

        void onStageScrolled(int scrollY, int maxScrollY);
    }

    private final int pageWidth;

    private final Listener listener;

    private final Runnable scrollRunnable = ScrollRunnable.create(this);

    /**
     * View pixels per page pixel; 0 until the first measure with a positive width.
     */
    private float zoom;

    private float pageScrollY;

    /**
     * True from scheduleScroll until runScheduledScroll applies the scroll; while it is true, a
     * layout change reposts the request instead of replacing it.
     */
    private boolean scrollScheduled;

    private float scheduledTop;

    private int scheduledHeight;

    private float scheduledAlignment;

    private boolean scheduledSmooth;

    /**
     * Set once the stage has held back one move in the current gesture, so at most one move per
     * gesture is held back; cleared on each ACTION_DOWN.
     */
    private boolean scrollOffered;

    public ZoomablePagingScrollView(final Context context, final int pageWidth, final Listener listener) {
        super(context);
        this.pageWidth = pageWidth;
        this.listener = listener;
    }

    public void setContent(final View content) {
        addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        content.addOnLayoutChangeListener(LayoutChangeListener.create(this));
    }

    /**
     * The scroll position in page pixels.
     */
    public float getPageScrollY() {
        return pageScrollY;
    }

    /**
     * Scrolls to an area given in page pixels; alignment 0 puts its top at the top of the view, 0.5 its
     * centre at the centre, 1 its bottom at the bottom.
     */
    public void scheduleScroll(final float top, final int height, final float alignment, final boolean smooth) {
        scheduledTop = top;
        scheduledHeight = height;
        scheduledAlignment = alignment;
        scheduledSmooth = smooth;
        scrollScheduled = true;
        post(scrollRunnable);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only a changed width updates the zoom and notifies the listener; e.g. 1080 px for a 768
        // px page gives 1.40625. Because zoom starts at 0, the first positive width always sets
        // it.
        if (pageWidth > 0 && width > 0 && width != Math.round(zoom * pageWidth)) {
            zoom = width / (float) pageWidth;
            listener.onZoomChanged(zoom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The move on which the stage would start scrolling goes to the widget under the finger first: a widget with a
     * swipe event for that direction claims the gesture (requestDisallowInterceptTouchEvent), else the stage takes the
     * next move.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrollOffered = false;
        } else if (intercept && ev.getActionMasked() == MotionEvent.ACTION_MOVE && !scrollOffered) {
            scrollOffered = true;
            return false;
        }
        return intercept;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (zoom > 0) {
            // Example: t 700 at zoom 1.4 gives page position 500; the conversion is skipped while
            // zoom is 0 so it never divides by it.
            pageScrollY = t / zoom;
        }
        listener.onStageScrolled(t, getMaxScrollY());
    }

    void onChildLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                             final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Only a height change acts; a pure move is ignored.
        if (bottom - top != oldBottom - oldTop) {
            if (!scrollScheduled) {
                // keeps the page position across the new content height
                scheduleScroll(pageScrollY, 0, 0f, false);
            } else {
                // The pending request stays as it is and is tried again after this layout.
                post(scrollRunnable);
            }
        }
    }

    void runScheduledScroll() {
        if (!scrollScheduled || zoom <= 0 || getChildCount() == 0 || getChildAt(0).getHeight() == 0) {
            // The request stays pending; a later content height change posts the runnable again.
            return;
        }
        scrollScheduled = false;
        final int viewportHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: top 1000, height 200, alignment 0.5, zoom 1.5 and viewport 900 give 1500 + 0.5
        // × (300 − 900) = 1200, which centres the area in the view.
        final float target = scheduledTop * zoom + scheduledAlignment * (scheduledHeight * zoom - viewportHeight);
        // Clamped to the range the content allows, so an area near the end stops at the last
        // possible scroll position.
        final int y = Math.max(0, Math.min(getMaxScrollY(), Math.round(target)));
        if (scheduledSmooth) {
            smoothScrollTo(0, y);
        } else {
            scrollTo(0, y);
        }
    }

    private int getMaxScrollY() {
        // Content height minus the padded viewport, never below 0, so content shorter than the
        // view gives 0.
        return getChildCount() == 0 ? 0
                : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }
}
