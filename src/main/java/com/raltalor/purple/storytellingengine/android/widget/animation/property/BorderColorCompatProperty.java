/*
 * Animates the border color of a view whose background is a StyleDrawable, through the raw-typed
 * nineoldandroids Property under the name borderColor.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nineoldandroids.util.Property;
import com.raltalor.purple.storytellingengine.android.graphics.StyleDrawable;

public class BorderColorCompatProperty extends Property {

    public BorderColorCompatProperty() {
        super(Integer.class, "borderColor");
    }

    /**
     * Casts the target to View and the value to Integer, so any other types throw
     * ClassCastException.
     */
    @Override
    public void set(final Object object, final Object value) {
        setBorderColor((View) object, (Integer) value);
    }

    @Override
    public Object get(final Object object) {
        return getBorderColor((View) object);
    }

    /**
     * Reports Color.RED when the background is missing or not a StyleDrawable.
     */
    public Integer getBorderColor(final View view) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            return ((StyleDrawable) drawable).getBorderColor();
        }
        return Color.RED;
    }

    /**
     * Writes only to a StyleDrawable background; otherwise the call does nothing.
     */
    public void setBorderColor(final View view, final Integer value) {
        final Drawable drawable = view.getBackground();
        if (drawable instanceof StyleDrawable) {
            ((StyleDrawable) drawable).setBorderColor(value);
        }
    }

}
