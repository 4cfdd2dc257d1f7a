/*
 * Static helpers that turn animation text values into a repeat count and an Android Interpolator,
 * falling back to a single linear play for anything unknown.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import javax.annotation.Nullable;

/**
 * Reads the repeat and easing values of keyframe animations.
 */
public final class AnimationRepeats {

    private AnimationRepeats() {
    }

    /**
     * A number is the repeat count; "infinite" repeats forever (-1) and "alternate" gives 2, which the
     * animators play forever back and forth. Anything else plays once (0).
     */
    public static int parseRepeatCount(@Nullable final String fillMode) {
        // A missing value plays once.
        if (fillMode == null) {
            return 0;
        }
        if ("infinite".equalsIgnoreCase(fillMode)) {
            return -1;
        }
        if ("alternate".equalsIgnoreCase(fillMode)) {
            return 2;
        }
        try {
            // Whitespace around the number is allowed: " 3 " gives 3, "-1" gives -1 as "infinite"
            // does, and "1.5" fails to parse and gives 0.
            return Integer.parseInt(fillMode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "easeIn", "easeOut", "easeInOut" (also written "ease-in" ...) or "linear"; null and unknown names are
     * linear.
     */
    public static Interpolator getInterpolator(@Nullable final String name) {
        // Hyphens are removed and case is folded, so "Ease-In-Out" becomes "easeinout"; null
        // becomes an empty string and falls through to linear.
        final String easing = name == null ? "" : name.replace("-", "").toLowerCase();
        switch (easing) {
            case "easein":
                return new AccelerateInterpolator();
            case "easeout":
                return new DecelerateInterpolator();
            case "easeinout":
            // "ease" on its own shares the accelerate-then-decelerate curve. Every call creates a
            // new interpolator.
            case "ease":
                return new AccelerateDecelerateInterpolator();
            default:
                return new LinearInterpolator();
        }
    }
}
