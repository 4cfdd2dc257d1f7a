/*
 * Static shim that sets a view's background drawable; a null drawable removes the background.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewBackgrounds {

    private ViewBackgrounds() {
    }

    public static void setBackground(final View view, final Drawable drawable) {
        view.setBackground(drawable);
    }
}
