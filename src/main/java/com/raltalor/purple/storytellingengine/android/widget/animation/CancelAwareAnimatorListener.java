/*
 * An Animator listener whose flag clears on each start and sets on cancel, so code handling the
 * end of a run can tell a finished run from a cancelled one.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Remembers whether the animation was cancelled since it last started.
 */
public class CancelAwareAnimatorListener extends AnimatorListenerAdapter {

    private boolean cancelled;

    @Override
    public void onAnimationStart(final Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
