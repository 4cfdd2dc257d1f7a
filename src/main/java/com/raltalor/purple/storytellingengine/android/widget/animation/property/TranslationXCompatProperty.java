/*
 * Maps the scaled float property named translationX onto the view's horizontal translation for the
 * nineoldandroids animation path.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class TranslationXCompatProperty extends CompatFloatProperty<View> {

    public TranslationXCompatProperty() {
        super("translationX");
    }

    /**
     * Receives the value already multiplied by the scale, so with scale 0.5 an animated 60 moves
     * the view by 30.
     */
    @Override
    public void setRawValue(final View object, final float value) {
        setTranslationX(object, value);
    }

    @Override
    protected float getRawValue(final View object) {
        return getTranslationX(object);
    }

    public void setTranslationX(final View view, final float value) {
        view.setTranslationX(value);
    }

    protected float getTranslationX(final View view) {
        return view.getTranslationX();
    }

}
