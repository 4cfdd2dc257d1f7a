/*
 * Holds the shared state and lifecycle for animating a widget from its key frame animations,
 * leaving keyframe building to subclasses. create picks KeyFrameAnimator on Android M and later
 * and LegacyWidgetAnimation before that. attach must come first: it asks the subclass for
 * animators per key frame animation and registers this object as their listener. Only then do
 * start, pause, resume, reset and the seek calls have animators to act on. Animator callbacks
 * drive the finished state, and setProgress lets the subclass rescale values before every animator
 * is re-seeked according to the animating, finished and mode state.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.AnimationRepeats;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WidgetAnimation implements AnimationCallbacks, AnimatorCallback {

    private static final Logger logger = LoggerFactory.getLogger(WidgetAnimation.class);

    protected final StorytellingEngine engine;

    protected final STAbstractWidget widget;

    protected final List<STKeyFrameAnimation> keyFrameAnimations;

    /**
     * Replaced as a whole on each attach and empty until then, so start and the seek methods act
     * on nothing before attach.
     */
    protected final List<AnimatorAdapter> animators;

    /**
     * A set, so each listener is held once. Notifications iterate over a copy, which lets a
     * listener add or remove listeners while it is being called.
     */
    protected final Set<WidgetAnimationCallback> listeners;

    private final String animationMode;

    /**
     * Counts end callbacks since the last completed run; see onAnimationEnd.
     */
    private final AtomicInteger endedCount = new AtomicInteger();

    private boolean animating;

    private boolean cancelled;

    private boolean finished;

    /**
     * Last time given to setCurrentTime; applyProgress seeks to it in scrollytelling mode.
     */
    private long currentTime;

    /**
     * Longest animator duration seen by attach; it only grows, even across repeated attaches.
     */
    private long maxDuration;

    protected WidgetAnimation(@Nonnull StorytellingEngine storytellingEngine, @Nonnull STAbstractWidget storyTellingWidget, @Nonnull List<STKeyFrameAnimation> keyFrameAnimations, @Nonnull String animationMode) {
        engine = storytellingEngine;
        widget = storyTellingWidget;
        // Copied so that later changes to the caller's list do not change what attach builds.
        this.keyFrameAnimations = new ArrayList<STKeyFrameAnimation>(keyFrameAnimations);
        this.animationMode = animationMode;
        animators = new ArrayList<AnimatorAdapter>();
        listeners = new HashSet<WidgetAnimationCallback>();
    }

    public static WidgetAnimation create(@Nonnull StorytellingEngine storytellingEngine, @Nonnull STAbstractWidget storyTellingWidget, @Nonnull List<STKeyFrameAnimation> keyFrameAnimations, @Nonnull String animationMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new KeyFrameAnimator(storytellingEngine, storyTellingWidget, keyFrameAnimations, animationMode);
        }
        return new LegacyWidgetAnimation(storytellingEngine, storyTellingWidget, keyFrameAnimations, animationMode);
    }

    @Override
    public void attach(View view) {
        createAnimators(view);
    }

    @Override
    public void start() {
        // Clearing finished lets isRunning turn true again after a reset or an earlier completion.
        animating = true;
        finished = false;
        for (AnimatorAdapter animator : animators) {
            animator.start();
        }
        // onStarted fires only when at least one animator exists.
        if (!animators.isEmpty()) {
            Set<WidgetAnimationCallback> copiedCallbacks = new HashSet<WidgetAnimationCallback>(listeners);
            for (WidgetAnimationCallback listener : copiedCallbacks) {
                listener.onStarted(widget);
            }
        }
    }

    @Override
    public void reset() {
        for (AnimatorAdapter animator : animators) {
            animator.cancel();
            // Rewinding to 0 after cancel leaves the view at its start values. With animating
            // false, isRunning is false and applyProgress only seeks in scrollytelling mode.
            animator.setCurrentPlayTime(0);
        }
        animating = false;
        finished = true;
    }

    @Override
    public void pause() {
        for (AnimatorAdapter animator : animators) {
            animator.stop();
        }
        Set<WidgetAnimationCallback> copiedCallbacks = new HashSet<WidgetAnimationCallback>(listeners);
        for (WidgetAnimationCallback listener : copiedCallbacks) {
            listener.onPaused(widget);
        }
    }

    @Override
    public void resume() {
        for (AnimatorAdapter animator : animators) {
            animator.resume();
        }
        Set<WidgetAnimationCallback> copiedCallbacks = new HashSet<WidgetAnimationCallback>(listeners);
        for (WidgetAnimationCallback listener : copiedCallbacks) {
            listener.onResumed(widget);
        }
    }

    @Override
    public void setCurrentTime(long millis) {
        for (AnimatorAdapter animator : animators) {
            animator.setCurrentPlayTime(millis);
        }
        currentTime = millis;
    }

    @Override
    public void setProgress(float fraction) {
        // The subclass updates its values first, so the re-seek in applyProgress picks up the new
        // values.
        applyFraction(fraction);
        applyProgress();
    }

    protected abstract void applyFraction(float fraction);

    protected abstract List<AnimatorAdapter> createAnimators(View target, STKeyFrameAnimation keyFrameAnimation);

    @Override
    public boolean hasKeyFrames() {
        return !keyFrameAnimations.isEmpty();
    }

    @Override
    public boolean isRunning() {
        return animating && !finished;
    }

    @Override
    public void onAnimationStart() {
        logger.debug("onAnimationStart[widget={}]", widget);
        cancelled = false;
    }

    @Override
    public void onAnimationEnd() {
        logger.debug("onAnimationEnd[widget={}]", widget);
        // Listeners hear onFinished only once every animator has reported its end with no cancel
        // since the last onAnimationStart. An end that follows a cancel is not counted. The
        // counter is reset after notifying, so a later run counts from zero. With no animators,
        // size is 0 and the first increment gives 1, so this never fires.
        if (!cancelled && endedCount.incrementAndGet() == animators.size()) {
            finished = true;
            Set<WidgetAnimationCallback> copiedCallbacks = new HashSet<WidgetAnimationCallback>(listeners);
            for (WidgetAnimationCallback listener : copiedCallbacks) {
                listener.onFinished(widget);
            }
            endedCount.set(0);
        }
    }

    @Override
    public void onAnimationCancel() {
        logger.debug("onAnimationCancel[widget={}]", widget);
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat() {
        logger.debug("onAnimationRepeat[widget={}]", widget);
    }

    protected static float add(float firstValue, float secondValue) {
        return firstValue + secondValue;
    }

    /**
     * Divides to 20 decimal places with half-up rounding, then clamps the top at 1: 500 of 2000 ms
     * gives 0.25, and 2500 of 2000 gives 1.0. A zero total gives 0 instead of dividing by zero.
     * Results below 0 are not clamped.
     */
    protected static float computeFraction(long passedTime, long totalTime) {
        float fraction;
        if (totalTime == 0) {
            fraction = 0;
        } else {
            fraction = BigDecimal.valueOf(passedTime)
                    .divide(BigDecimal.valueOf(totalTime), 20, RoundingMode.HALF_UP)
                    .floatValue();
        }
        return Math.min(fraction, 1.0f);
    }

    /**
     * Uses the first non-null name. When every name is null, or none is given, it asks
     * AnimationRepeats for its interpolator for null.
     */
    protected static Interpolator createInterpolator(String... interpolatorNames) {
        for (String interpolatorName : interpolatorNames) {
            if (interpolatorName != null) {
                return AnimationRepeats.getInterpolator(interpolatorName);
            }
        }
        return AnimationRepeats.getInterpolator(null);
    }

    /**
     * Null when there are no key frame animations; subclasses must handle that case.
     */
    protected STKeyFrameAnimation getFirstAnimation() {
        return !keyFrameAnimations.isEmpty() ? keyFrameAnimations.get(0) : null;
    }

    /**
     * Builds the complete new list before swapping it in, so animators holds either the old set or
     * the whole new one.
     */
    private void createAnimators(View view) {
        List<AnimatorAdapter> newAnimators = new ArrayList<AnimatorAdapter>();
        for (STKeyFrameAnimation keyFrameAnimation : keyFrameAnimations) {
            List<AnimatorAdapter> animators = createAnimators(view, keyFrameAnimation);
            newAnimators.addAll(animators);
        }
        for (AnimatorAdapter animator : newAnimators) {
            animator.addListener(this);
            maxDuration = Math.max(maxDuration, animator.getDuration());
        }
        animators.clear();
        animators.addAll(newAnimators);
    }

    /**
     * An animator that has started while this animation is running is re-seeked to its own play
     * time, which reapplies values after applyFraction. Otherwise, a finished run jumps to the
     * animator's end, and in scrollytelling mode the animator follows the stored currentTime. In
     * any other case the animator is left as it is.
     */
    private void applyProgress() {
        boolean allowProgress = animating && !finished;
        for (int i = 0, size = animators.size(); i < size; i++) {
            AnimatorAdapter animator = animators.get(i);
            if ((animator.isRunning() || animator.isStarted()) && allowProgress) {
                animator.setCurrentPlayTime(animator.getCurrentPlayTime());
            } else {
                if (animating && finished) {
                    animator.setCurrentPlayTime(animator.getDuration());
                } else if ("scrollytelling".equals(animationMode)) {
                    animator.setCurrentPlayTime(currentTime);
                }
            }
        }
    }
}
