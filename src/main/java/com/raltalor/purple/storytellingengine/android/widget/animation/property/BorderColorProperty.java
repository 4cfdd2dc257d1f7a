/*
 * Typed android.util.Property from View to Integer named borderColor, which KeyFrameAnimator pairs
 * with an ArgbEvaluator to blend a StyleDrawable's border color.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.StyleDrawable;

public class BorderColorProperty extends Property<View, Integer> {

    public BorderColorProperty() {
        super(Integer.class, "borderColor");
    }

    @Override
    public void set(final View object, final Integer value) {
        setBorderColor(object, value);
    }

    @Override
    public Integer get(final View object) {
        return getBorderColor(object);
    }

    /**
     * Falls back to Color.RED when the background is not a StyleDrawable, including when the view
     * has none.
     */
    public Integer getBorderColor(final View view) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            return ((StyleDrawable) drawable).getBorderColor();
        }
        return Color.RED;
    }

    /**
     * Does nothing unless the background is a StyleDrawable.
     */
    public void setBorderColor(final View view, final Integer value) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            ((StyleDrawable) drawable).setBorderColor(value);
        }
    }

}
