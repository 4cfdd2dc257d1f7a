/*
 * Animates the background color of a view whose background is a StyleDrawable, through the
 * raw-typed nineoldandroids Property under the name backgroundColor.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nineoldandroids.util.Property;
import com.raltalor.purple.storytellingengine.android.graphics.StyleDrawable;

public class BackgroundColorCompatProperty extends Property {

    public BackgroundColorCompatProperty() {
        super(Integer.class, "backgroundColor");
    }

    /**
     * Casts the target to View and the value to Integer, so any other types throw
     * ClassCastException.
     */
    @Override
    public void set(final Object object, final Object value) {
        setBackgroundColor((View) object, (Integer) value);
    }

    @Override
    public Object get(final Object object) {
        return getBackgroundColor((View) object);
    }

    /**
     * Reads the drawable's color; any other or missing background reports Color.RED instead.
     */
    public Integer getBackgroundColor(final View view) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            return ((StyleDrawable) drawable).getBackgroundColor();
        }
        return Color.RED;
    }

    /**
     * Writes only to a StyleDrawable background; for any other background the call does nothing.
     */
    public void setBackgroundColor(final View view, final Integer value) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            ((StyleDrawable) drawable).setBackgroundColor(value);
        }
    }

}
