/*
 * Forwards the AnimatorAdapter calls to a framework ObjectAnimator, mostly one to one. Only stop
 * and resume differ: from KITKAT on they map to the animator's own pause and resume, while on
 * older releases stop records the play time and cancels, and resume restarts and seeks back to
 * that time.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.ObjectAnimator;
import android.os.Build;

class PlatformAnimatorAdapter extends AnimatorAdapter {

    private final ObjectAnimator animator;

    /**
     * The play time at the last stop below KITKAT: a cancelled animator reports 0.
     */
    private long stoppedPlayTime;

    PlatformAnimatorAdapter(final ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void addListener(final AnimatorCallback callback) {
        animator.addListener(PlatformAnimatorListener.create(callback));
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public boolean isStarted() {
        return animator.isStarted();
    }

    @Override
    public long getCurrentPlayTime() {
        return animator.getCurrentPlayTime();
    }

    @Override
    public void setCurrentPlayTime(final long currentPlayTime) {
        animator.setCurrentPlayTime(currentPlayTime);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void stop() {
        // Animator.pause and Animator.resume exist only from API 19 (KITKAT), so older devices
        // need the cancel-and-seek fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.pause();
        } else {
            // Read before cancel because the cancelled animator reports 0; an animation stopped at
            // 400 ms stores 400 here.
            stoppedPlayTime = animator.getCurrentPlayTime();
            animator.cancel();
        }
    }

    @Override
    public void resume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.resume();
        } else {
            // start() plays from the beginning, so the position saved at stop is set again after
            // starting.
            animator.start();
            animator.setCurrentPlayTime(stoppedPlayTime);
        }
    }
}
