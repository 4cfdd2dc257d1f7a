/*
 * Draws a divider drawable below each child attached to the list, spanning the list's width inside
 * its left and right padding.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalor.purple.android.app.purple.R;

class TocDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    TocDividerDecoration(Context context) {
        this.divider = ContextCompat.getDrawable(context, R.drawable.divider_toc);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are walked, so the dividers follow what is laid out on screen,
        // not the adapter's item count.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts right under the child's bottom margin and is as tall as the
            // drawable's intrinsic height; no space is reserved for it here, and onDrawOver paints
            // it above the children.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();

            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }
}
