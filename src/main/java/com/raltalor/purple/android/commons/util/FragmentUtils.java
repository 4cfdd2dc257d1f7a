/*
 * Static helpers to test whether a fragment is live and to replace or clear fragments through a
 * FragmentManager.
 */
package com.raltalor.purple.android.commons.util;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transaction helpers.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Whether the fragment is added to its activity and not being removed.
     */
    public static boolean isActive(Fragment fragment) {
        return fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached();
    }

    public static void replace(FragmentManager fragmentManager, @IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            // A null name adds an unnamed entry, so Back undoes this replacement.
            transaction.addToBackStack(null);
        }
        // commit() runs later on the main thread and throws if the activity's state has already
        // been saved.
        transaction.commit();
    }

    /**
     * Pops every entry of the back stack.
     */
    public static void clearBackStack(FragmentManager fragmentManager) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is asynchronous.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
