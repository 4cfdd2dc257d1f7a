/*
 * Gives callers one animator API over both the framework ObjectAnimator and the NineOldAndroids
 * ObjectAnimator. The overloaded wrap factories pick the implementing subclass by the argument's
 * static type, and that subclass forwards each abstract method to the animator it holds.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.ObjectAnimator;

abstract class AnimatorAdapter {

    protected AnimatorAdapter() {
    }

    public static AnimatorAdapter wrap(final ObjectAnimator animator) {
        return new PlatformAnimatorAdapter(animator);
    }

    public static AnimatorAdapter wrap(final com.nineoldandroids.animation.ObjectAnimator animator) {
        return new NineOldAnimatorAdapter(animator);
    }

    public abstract void addListener(final AnimatorCallback callback);

    public abstract long getDuration();

    public abstract void start();

    public abstract boolean isRunning();

    public abstract boolean isStarted();

    public abstract long getCurrentPlayTime();

    public abstract void setCurrentPlayTime(final long currentPlayTime);

    public abstract void cancel();

    /**
     * Pairs with resume, which continues from the position where stop left off rather than from
     * the beginning.
     */
    public abstract void stop();

    public abstract void resume();
}
