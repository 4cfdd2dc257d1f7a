/*
 * One callback for any activity that can put a given fragment on screen.
 */
package com.raltalor.purple.android.presenter;

import android.support.v4.app.Fragment;

/**
 * Activity of the reader that shows a fragment (e.g. a web page) over the current issue.
 */
public interface FragmentHost {

    void showFragment(Fragment fragment);
}
