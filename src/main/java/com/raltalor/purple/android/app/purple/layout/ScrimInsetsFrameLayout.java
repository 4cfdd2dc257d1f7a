/*
 * Stores the top window inset from the insets listener and paints a band of that height in the
 * scrim colour after normal drawing. Changes to the inset or to transparent mode invalidate the
 * view, so the next draw reflects them.
 */
package com.raltalor.purple.android.app.purple.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.raltalor.purple.android.app.purple.R;

/**
 * FrameLayout that paints a scrim over the status bar area (its top system window inset), so the
 * status bar stays readable above the app menu. Transparent mode (fullscreen, click-through) paints
 * none.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private final Paint scrimPaint = new Paint();

    private int topInset;

    private boolean transparentMode;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrimPaint.setColor(ContextCompat.getColor(context, R.color.app_menu_scrim_color));
        // ViewGroups skip draw() by default. Clearing this flag makes the overridden draw run.
        setWillNotDraw(false);
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            topInset = insets.getSystemWindowInsetTop();
            invalidate();
            // the default handling still applies the insets as padding (fitsSystemWindows)
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }

    public void enterTransparentMode() {
        transparentMode = true;
        invalidate();
    }

    public void exitTransparentMode() {
        transparentMode = false;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The scrim is drawn after super.draw, so it lies over the background and the children.
        super.draw(canvas);
        // Example: a topInset of 63 paints a band from y=0 to y=63 across the full width. An inset
        // of 0 paints nothing.
        if (!transparentMode && topInset > 0) {
            canvas.drawRect(0, 0, getWidth(), topInset, scrimPaint);
        }
    }
}
