/*
 * Static helpers that tint drawables from colour resources and lighten, darken or parse colour
 * values.
 */
package com.raltalor.purple.android.commons.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.raltalor.purple.storytellingengine.android.util.ColorParser;

import javax.annotation.Nullable;

/**
 * Colours drawables and colour values.
 */
public final class DrawableTinter {

    private DrawableTinter() {
    }

    /**
     * Paints the drawable in the colour (SRC_ATOP keeps its shape and alpha). The drawable itself
     * is changed and returned.
     */
    public static Drawable tint(Context context, Drawable drawable, @ColorRes int colorRes) {
        return tint(context, drawable, colorRes, PorterDuff.Mode.SRC_ATOP);
    }

    public static Drawable tint(Context context, Drawable drawable, @ColorRes int colorRes, PorterDuff.Mode mode) {
        // Any earlier colour filter on the drawable is replaced by this one.
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), mode);
        return drawable;
    }

    /**
     * Scales the brightness of the colour by the factor (1 keeps it), keeping its alpha.
     */
    public static int adjustColor(int color, float factor) {
        float[] hsv = new float[3];
        // Works in HSV, so only the value (brightness) changes while hue and saturation stay: a
        // value of 0.5 with factor 1.2 becomes 0.6.
        Color.colorToHSV(color, hsv);
        // Capped at 1, so brightening an already bright colour stops at full value: 0.9 times 1.2
        // gives 1, not 1.08.
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Parses a colour as the page engine writes it (see ColorParser); null or empty gives 0.
     */
    public static int parseColor(@Nullable String color) {
        return ColorParser.parseColor(color);
    }
}
