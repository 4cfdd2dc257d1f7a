/*
 * Called with the child fragment and true to show its container, or false to collapse it.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.v4.app.Fragment;

/**
 * Parent of child fragments that can hide themselves; it shows or collapses their containers.
 */
public interface FragmentVisibilityListener {

    void setFragmentVisible(Fragment fragment, boolean isVisible);
}
