/*
 * Typed android.util.Property base for float view properties that multiplies written values by a
 * scale and divides read values by it. KeyFrameAnimator sets that scale through applyFraction.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.util.Property;

abstract class FloatProperty<T> extends Property<T, Float> {

    private float scale = 1;

    FloatProperty(final String name) {
        super(Float.class, name);
    }

    @Override
    public void set(final T object, final Float value) {
        setScaledValue(object, value);
    }

    @Override
    public Float get(final T object) {
        return getScaledValue(object);
    }

    protected abstract void setRawValue(final T object, final float value);

    protected abstract float getRawValue(final T object);

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * With scale 0.5, an animated value of 100 reaches setRawValue as 50.
     */
    public final void setScaledValue(final T object, final Float value) {
        setRawValue(object, value * scale);
    }

    public final Float getScaledValue(final T object) {
        return getRawValue(object) / scale;
    }

}
