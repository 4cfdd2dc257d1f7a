/*
 * Base for float view properties on the nineoldandroids Property that scale every value passing
 * through. Writes are multiplied by the scale and reads are divided by it, so get returns the
 * value in the unscaled units that set received.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import com.nineoldandroids.util.Property;

abstract class CompatFloatProperty<T> extends Property {

    /**
     * The default of 1 leaves values unchanged.
     */
    private float scale = 1;

    CompatFloatProperty(final String name) {
        super(Float.class, name);
    }

    @Override
    public void set(final Object object, final Object value) {
        setScaledValue((T) object, (Float) value);
    }

    @Override
    public Object get(final Object object) {
        return getScaledValue((T) object);
    }

    protected abstract void setRawValue(final T object, final float value);

    protected abstract float getRawValue(final T object);

    public void setScale(float scale) {
        this.scale = scale;
    }

    public final void setScaledValue(final T object, final Float value) {
        setRawValue(object, value * scale);
    }

    /**
     * With scale 0.5, a raw value of 40 reads back as 80. A scale of 0 makes this float division
     * return infinity or NaN.
     */
    public final Float getScaledValue(final T object) {
        return getRawValue(object) / scale;
    }

}
