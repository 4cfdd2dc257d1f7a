/*
 * Custom ViewGroup that works in two passes. onMeasure turns each child's page-pixel size into an
 * exact spec and finds the lowest scaled bottom edge. onLayout then places each child at its
 * scaled x and y with the size from that measure.
 */
package com.raltalor.purple.storytellingengine.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;

/**
 * Places widget views by their WidgetLayoutParams (page pixels) times the stage zoom. MATCH_PARENT sizes
 * take the layout's own size. Unless its height is fixed, the layout is as high as its lowest child.
 */
public class WidgetLayout extends ViewGroup {

    /**
     * Page-to-screen factor; it stays 0 until setScale, so until then fixed-size children measure
     * to 0 and every child sits at 0,0.
     */
    private float scale;

    public WidgetLayout(final Context context) {
        super(context);
    }

    public void setScale(final float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final boolean fixedHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        final int height = fixedHeight ? MeasureSpec.getSize(heightMeasureSpec) : 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final WidgetLayoutParams params = (WidgetLayoutParams) child.getLayoutParams();
            // Example: width 300 at scale 1.5 gives an exact 450 px; MATCH_PARENT takes the full
            // spec width.
            final int childWidth = params.width == LayoutParams.MATCH_PARENT ? width : Math.round(params.width * scale);
            // When the height is not fixed, a MATCH_PARENT child gets height 0, because height is
            // 0 in that case.
            final int childHeight = params.height == LayoutParams.MATCH_PARENT ? height : Math.round(params.height * scale);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            // Example: y 100 and a scaled height of 450 at scale 1.5 give 150 + 450 = 600 as a
            // candidate bottom.
            bottom = Math.max(bottom, Math.round(params.y * scale) + childHeight);
        }
        setMeasuredDimension(width, fixedHeight ? height : bottom);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final WidgetLayoutParams params = (WidgetLayoutParams) child.getLayoutParams();
            // Positions are relative to this layout, so l and t are not used; sizes come from the
            // last measure, so layout must follow it.
            final int left = Math.round(params.x * scale);
            final int top = Math.round(params.y * scale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(final LayoutParams p) {
        // On addView, any other params are replaced through generateLayoutParams, which keeps the
        // casts in onMeasure and onLayout from failing.
        return p instanceof WidgetLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new WidgetLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(final LayoutParams p) {
        // Keeps only the size; the position becomes 0,0.
        return new WidgetLayoutParams(p.width, p.height, 0, 0);
    }
}
