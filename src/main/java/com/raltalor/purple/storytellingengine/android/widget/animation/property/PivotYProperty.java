/*
 * Maps the scaled float property named pivotY onto the view's pivotY; KeyFrameAnimator's shared
 * instance writes it.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class PivotYProperty extends FloatProperty<View> {

    public PivotYProperty() {
        super("pivotY");
    }

    /**
     * Receives the animated value already multiplied by the scale.
     */
    @Override
    public void setRawValue(final View object, final float value) {
        setPivotY(object, value);
    }

    @Override
    protected float getRawValue(final View object) {
        return getPivotY(object);
    }

    public void setPivotY(final View view, final float value) {
        view.setPivotY(value);
    }

    protected float getPivotY(final View view) {
        return view.getPivotY();
    }

}
