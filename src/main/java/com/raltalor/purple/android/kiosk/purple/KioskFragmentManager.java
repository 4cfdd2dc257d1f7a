/*
 * Puts kiosk dialogs and screens in front of the user through the activity that KioskContext
 * reports as current. A dialog needs a FragmentActivity's support fragment manager and is dropped
 * with a warning otherwise. A screen is handed to KioskContext.openFragment, after the back stack
 * has optionally been emptied.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.raltalor.purple.android.kiosk.KioskContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows kiosk dialogs and screens in the current activity.
 */
public class KioskFragmentManager {

    private static final Logger logger = LoggerFactory.getLogger(KioskFragmentManager.class);

    private final KioskContext kioskContext;

    public KioskFragmentManager(KioskContext kioskContext) {
        this.kioskContext = kioskContext;
    }

    public void showDialog(DialogFragment dialog) {
        final Activity activity = kioskContext.getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            // The dialog's simple class name is its tag, so two dialogs of the same class share a
            // tag.
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
        } else {
            logger.warn("No activity to show dialog: {}", dialog);
        }
    }

    /**
     * The screen replaces the current one in the activity; with addToBackStack, Back returns to
     * it, otherwise the back stack is cleared first.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        final Activity activity = kioskContext.getCurrentActivity();
        // Clearing needs a FragmentActivity; without one the fragment still opens, but the back
        // stack is left as it is.
        if (!addToBackStack && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Runs in both cases; whether the new screen itself goes onto the back stack is left to
        // openFragment.
        kioskContext.openFragment(fragment);
    }
}
