/*
 * Draws a filled rectangle over its bounds and, when the border is visible, a stroked rectangle
 * inset by half the stroke so the border lies inside the bounds. Colours and border width come
 * from an STStyle at construction. setScale, the colour setters, setAlpha and setColorFilter
 * change the paints, and each calls invalidateSelf so the view redraws.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

/**
 * The box of a widget: background colour and a border whose width (page pixels) follows the stage zoom.
 * Both colours can be animated.
 */
public class StyleDrawable extends android.graphics.drawable.Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Unscaled width from the style; draw multiplies it by scale every time, so a zoom change
     * needs only setScale.
     */
    private final float borderWidth;

    private float scale = 1f;

    private StyleDrawable(final STStyle style) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorParser.parseColor(style.getBackgroundColor()));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ColorParser.parseColor(style.getBorderColor()));
        borderWidth = style.getBorderWidth();
    }

    public static StyleDrawable create(final StorytellingEngine engine, final STStyle style) {
        return new StyleDrawable(style);
    }

    /**
     * Stops drawing; the view's background is going away.
     */
    public void recycle() {
        // A zero colour leaves the fill transparent and makes draw skip the border.
        fillPaint.setColor(0);
        borderPaint.setColor(0);
        invalidateSelf();
    }

    public void setScale(final float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public int getBackgroundColor() {
        return fillPaint.getColor();
    }

    public void setBackgroundColor(final int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    public void setBorderColor(final int color) {
        borderPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        final float width = borderWidth * scale;
        // Example: borderWidth 2 and scale 1.5 give a 3 pixel stroke inset by 1.5 on each side. A
        // zero width or a fully zero border colour draws no border.
        if (width > 0 && borderPaint.getColor() != 0) {
            borderPaint.setStrokeWidth(width);
            final float inset = width / 2;
            canvas.drawRect(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset, borderPaint);
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        // Paint.setAlpha replaces the alpha of each paint's colour, so getBackgroundColor and
        // getBorderColor report the new alpha afterwards.
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the colours may carry any alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
