/*
 * Static helpers that look up views with the cast done for the caller, and that tint progress bars
 * from a colour resource.
 */
package com.raltalor.purple.android.commons.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Looks up views by id, typed for the caller.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, @IdRes int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, and an unknown id returns null.
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Colours the progress indicator of the bar.
     */
    public static void tintProgress(ProgressBar progressBar, @ColorRes int colorRes) {
        ColorStateList color = ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(), colorRes));
        // Both the indeterminate and the determinate indicators get the colour, so the bar matches
        // in either mode.
        progressBar.setIndeterminateTintList(color);
        progressBar.setProgressTintList(color);
    }
}
