/*
 * Adapts an AnimatorCallback to the NineOldAndroids Animator.AnimatorListener interface so that
 * NineOldAnimatorAdapter can register it. Each of the four events is forwarded without its
 * Animator argument, so a callback shared by several animators cannot tell which one fired.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.nineoldandroids.animation.Animator;

import javax.annotation.Nonnull;

import org.msgpack.core.Preconditions;

class NineOldAnimatorListener implements Animator.AnimatorListener {

    private final AnimatorCallback callback;

    public static Animator.AnimatorListener create(@Nonnull final AnimatorCallback callback) {
        return new NineOldAnimatorListener(callback);
    }

    private NineOldAnimatorListener(@Nonnull final AnimatorCallback callback) {
        // checkNotNull rejects a null callback here, so a missing callback fails at construction
        // instead of at the first animation event.
        this.callback = Preconditions.checkNotNull(callback);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        callback.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        callback.onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        callback.onAnimationCancel();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        callback.onAnimationRepeat();
    }
}
