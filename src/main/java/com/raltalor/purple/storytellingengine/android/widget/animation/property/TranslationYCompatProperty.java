/*
 * Maps the scaled float property named translationY onto the view's vertical translation for the
 * nineoldandroids animation path.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import android.view.View;

public class TranslationYCompatProperty extends CompatFloatProperty<View> {

    public TranslationYCompatProperty() {
        super("translationY");
    }

    /**
     * Receives the value already multiplied by the scale, so with scale 0.5 an animated 60 moves
     * the view by 30.
     */
    @Override
    public void setRawValue(final View object, final float value) {
        setTranslationY(object, value);
    }

    @Override
    protected float getRawValue(final View object) {
        return getTranslationY(object);
    }

    public void setTranslationY(final View view, final float value) {
        view.setTranslationY(value);
    }

    protected float getTranslationY(final View view) {
        return view.getTranslationY();
    }

}
