/*
 * Thin static wrappers over View.findViewById and View.post; findView gives null when no
 * descendant has the id, and post queues the runnable on the view's UI thread.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static View findView(final View parent, final int id) {
        return parent.findViewById(id);
    }

    public static void post(final View view, final Runnable runnable) {
        view.post(runnable);
    }
}
