package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Adapter for NineOldAndroids animators. This path has no pause, so stop cancels and resume
 * restarts and then seeks back.
 */
class NineOldAnimatorAdapter extends AnimatorAdapter {

    private final ObjectAnimator animator;

    /**
     * The play time at the last stop: a cancelled animator reports 0.
     */
    private long stoppedPlayTime;

    NineOldAnimatorAdapter(final ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void addListener(final AnimatorCallback callback) {
        animator.addListener(NineOldAnimatorListener.create(callback));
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
        stoppedPlayTime = animator.getCurrentPlayTime();
        animator.cancel();
    }

    @Override
    public void resume() {
        // start() plays from the beginning, so the position saved at stop is restored
        // afterwards. An animator stopped at 400 ms carries on from 400 ms.
        animator.start();
        animator.setCurrentPlayTime(stoppedPlayTime);
    }
}
