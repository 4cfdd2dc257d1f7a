/*
 * Disables the fragment's add button when the input shake starts and enables it again when the
 * shake ends. Both callbacks check for null because the fragment may have released its views while
 * the animation was running.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.print;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShakeAnimationListener extends AnimatorListenerAdapter {

    final KioskSubscriptionCodesFragment fragment;

    ShakeAnimationListener(final KioskSubscriptionCodesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        if (fragment.addButton != null) {
            fragment.addButton.setEnabled(false);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (fragment.addButton != null) {
            fragment.addButton.setEnabled(true);
        }
    }
}
