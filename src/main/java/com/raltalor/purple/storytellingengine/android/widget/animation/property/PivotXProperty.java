/*
 * Maps the scaled float property named pivotX onto the view's pivotX; KeyFrameAnimator's shared
 * instance writes it.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class PivotXProperty extends FloatProperty<View> {

    public PivotXProperty() {
        super("pivotX");
    }

    /**
     * Receives the animated value already multiplied by the scale.
     */
    @Override
    public void setRawValue(final View object, final float value) {
        setPivotX(object, value);
    }

    @Override
    protected float getRawValue(final View object) {
        return getPivotX(object);
    }

    public void setPivotX(final View view, final float value) {
        view.setPivotX(value);
    }

    protected float getPivotX(final View view) {
        return view.getPivotX();
    }

}
