/*
 * Supplies a Typeface for a font name, or null when it has none.
 */
package com.raltalor.purple.storytellingengine.android.provider;

import android.graphics.Typeface;

import javax.annotation.Nullable;

public interface ResourceProvider {

    @Nullable
    Typeface getTypeface(String fontName);
}
