/*
 * Standard size params with an immutable position added.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.view.ViewGroup;

/**
 * Size and position of a widget view in page pixels (sizes may be MATCH_PARENT); WidgetLayout scales
 * them by the stage zoom.
 */
public class WidgetLayoutParams extends ViewGroup.LayoutParams {

    /**
     * The top-left corner in page pixels; it is final, so moving a view needs new params.
     */
    public final int x;

    public final int y;

    public WidgetLayoutParams(final int width, final int height, final int x, final int y) {
        super(width, height);
        this.x = x;
        this.y = y;
    }
}
