/*
 * Typed android.util.Property from View to Integer named backgroundColor, which KeyFrameAnimator
 * pairs with an ArgbEvaluator to blend a StyleDrawable's background color.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.StyleDrawable;

public class BackgroundColorProperty extends Property<View, Integer> {

    public BackgroundColorProperty() {
        super(Integer.class, "backgroundColor");
    }

    @Override
    public void set(final View object, final Integer value) {
        setBackgroundColor(object, value);
    }

    @Override
    public Integer get(final View object) {
        return getBackgroundColor(object);
    }

    /**
     * Falls back to Color.RED when the background is not a StyleDrawable, including when the view
     * has no background.
     */
    public Integer getBackgroundColor(final View view) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            return ((StyleDrawable) drawable).getBackgroundColor();
        }
        return Color.RED;
    }

    /**
     * Does nothing unless the background is a StyleDrawable.
     */
    public void setBackgroundColor(final View view, final Integer value) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            ((StyleDrawable) drawable).setBackgroundColor(value);
        }
    }

}
