/*
 * Passes every touch to its controller first and keeps the down point, so that on release it can
 * measure how far the finger moved.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.Map;

/**
 * Fires a widget's swipe events: the controller captures the gesture once it passes the touch slop in an
 * allowed direction, and on release the matching "swipe_*" event fires.
 */
class SwipeTouchListener implements View.OnTouchListener {

    private final AbstractWidgetController<? extends STAbstractWidget, ? extends View> controller;

    /**
     * Keyed by event type; only the keys are checked here, and the event itself fires through
     * controller.fireEvent.
     */
    private final Map<String, STEvent> swipeEvents;

    private final int touchSlop;

    /**
     * The down point in the view's own coordinates, read back on ACTION_UP.
     */
    private float downX;

    private float downY;

    SwipeTouchListener(AbstractWidgetController<? extends STAbstractWidget, ? extends View> controller,
                       Map<String, STEvent> swipeEvents, int touchSlop) {
        this.controller = controller;
        this.swipeEvents = swipeEvents;
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean captured = controller.onTouchEvent(v, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Views that do not take touches themselves must claim the gesture to see its end.
                return !v.isClickable() && !(v instanceof ScrollView);
            case MotionEvent.ACTION_UP:
                // Down minus up, so a positive deltaX means the finger moved left and a positive
                // deltaY means it moved up.
                float deltaX = downX - event.getX();
                float deltaY = downY - event.getY();
                // Ties go to the vertical axis.
                boolean horizontal = Math.abs(deltaX) > Math.abs(deltaY);
                // Truncated to int. Example: down at x 300 and up at x 100 with a small vertical
                // move give a distance of 200. That names "swipe_left" when it is above touchSlop
                // and the controller allows it.
                int distance = (int) (horizontal ? deltaX : deltaY);
                if (Math.abs(distance) > touchSlop && controller.isSwipeAllowed(horizontal, distance)) {
                    String type = horizontal ? (distance > 0 ? "swipe_left" : "swipe_right")
                            : (distance > 0 ? "swipe_up" : "swipe_down");
                    if (swipeEvents.containsKey(type)) {
                        controller.fireEvent(type);
                        // A fired swipe consumes the release; otherwise the controller's own
                        // result stands.
                        return true;
                    }
                }
                return captured;
            default:
                return captured;
        }
    }
}
