package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Adapter for NineOldAndroids animators. This path has no pause, so stop cancels and resume
 * restarts and then seeks back.
 */
class NineOldAnimatorAdapter extends AnimatorAdapter {

    private final ObjectAnimator animator;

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
        animator.cancel();
    }

    @Override
    public void resume() {
        // start() plays from the beginning, so the position is saved first and restored
        // afterwards. An animator stopped at 400 ms carries on from 400 ms.
        final long currentPlayTime = animator.getCurrentPlayTime();
        animator.start();
        animator.setCurrentPlayTime(currentPlayTime);
    }
}
