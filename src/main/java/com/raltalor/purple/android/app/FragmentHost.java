/*
 * Receives a Fragment instance that the host is to display.
 */
package com.raltalor.purple.android.app;

import android.support.v4.app.Fragment;

/**
 * Shows fragments handed to it, e.g. a target fragment named in a start intent.
 */
public interface FragmentHost {

    void handleFragment(Fragment fragment);
}
