/*
 * Lets a toolbar switch its own touch handling off at run time, so touches on its empty areas are
 * passed on.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Toolbar that, in click-through mode, lets touches on its empty parts reach the content below it.
 * Its buttons still take their own touches.
 */
public class ClickThroughToolbar extends Toolbar {

    /**
     * False by default, so a new toolbar handles touches like a plain Toolbar.
     */
    private boolean clickThrough;

    public ClickThroughToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next touch; nothing is redrawn.
     */
    public void setClickThrough(boolean clickThrough) {
        this.clickThrough = clickThrough;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A plain Toolbar eats every touch; returning false passes it on to the views below.
        return !clickThrough && super.onTouchEvent(ev);
    }
}
