/*
 * Stand-in for com.bluejamesbond.text.IDocumentLayout of TextJustify (not served): lays a text out as
 * justified lines with Android's StaticLayout and draws it.
 */
package com.bluejamesbond.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Concrete in this stub, unlike the library's abstract IDocumentLayout, whose subclasses do the
 * justifying themselves.
 */
public class IDocumentLayout {

    public static class LayoutParams {

        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        float wordSpacingMultiplier;
        boolean hyphenated;

        public void setAntialias(final boolean antialias) {
            paint.setAntiAlias(antialias);
        }

        public void setTextSubPixel(final boolean subPixel) {
            paint.setSubpixelText(subPixel);
        }

        public void setWordSpacingMultiplier(final float multiplier) {
            wordSpacingMultiplier = multiplier;
        }

        public void setHyphenated(final boolean hyphenated) {
            this.hyphenated = hyphenated;
        }

        public void setShadowLayer(final float radius, final float dx, final float dy, final int color) {
            paint.setShadowLayer(radius, dx, dy, color);
        }
    }

    final LayoutParams params = new LayoutParams();
    private StaticLayout layout;
    private CharSequence laidOutText;
    private int laidOutWidth = -1;

    /** Lays the text out for the width; false when it is laid out already. */
    boolean layout(final CharSequence text, final int width) {
        if (text == laidOutText && width == laidOutWidth) {
            return false;
        }
        laidOutText = text;
        laidOutWidth = width;
        final TextPaint paint = params.paint;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            paint.setWordSpacing(params.wordSpacingMultiplier * paint.measureText(" "));
        }
        final StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(0, width))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setHyphenationFrequency(params.hyphenated ? Layout.HYPHENATION_FREQUENCY_NORMAL : Layout.HYPHENATION_FREQUENCY_NONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 this stub leaves lines ragged, and below API 29 the word-spacing
            // multiplier has no effect; the library justifies text on every level.
            builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        layout = builder.build();
        return true;
    }

    void draw(final Canvas canvas) {
        if (layout != null) {
            layout.draw(canvas);
        }
    }

    public int getMeasuredHeight() {
        return layout == null ? 0 : layout.getHeight();
    }
}
