/*
 * Library-neutral animation lifecycle events, fed by the platform and NineOldAndroids listener
 * wrappers.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

public interface AnimatorCallback {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAnimationRepeat();
}
