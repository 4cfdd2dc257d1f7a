/*
 * create builds the target fragment from the arguments and holds it; start passes it to the
 * FragmentHost and clears it; destroy drops one that was never passed. create must therefore run
 * before start for anything to be shown.
 */
package com.raltalor.purple.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import javax.annotation.Nullable;

/**
 * Hands the target fragment named in a fragment's arguments (EXTRA_TARGET_FRAGMENT_CLASSNAME and
 * EXTRA_TARGET_FRAGMENT_ARGS, as KioskContext.openFragment sends them) to the fragment host once,
 * when the fragment first starts.
 */
public class LifecycleDelegate {

    private final Fragment fragment;

    private final FragmentHost fragmentHost;

    @Nullable
    private Fragment pendingFragment;

    public LifecycleDelegate(Fragment fragment, FragmentHost fragmentHost) {
        this.fragment = fragment;
        this.fragmentHost = fragmentHost;
    }

    public void create(@Nullable Bundle savedInstanceState) {
        // A re-created fragment restores its children itself, so the target is shown only once.
        final Bundle arguments = fragment.getArguments();
        if (savedInstanceState == null && arguments != null) {
            final String className = arguments.getString("EXTRA_TARGET_FRAGMENT_CLASSNAME");
            if (className != null) {
                // The class is created by name, with the nested bundle as its arguments; an
                // unknown class name throws here.
                pendingFragment = Fragment.instantiate(fragment.getActivity(), className,
                        arguments.getBundle("EXTRA_TARGET_FRAGMENT_ARGS"));
            }
        }
    }

    public void start() {
        if (pendingFragment != null) {
            // Cleared before the hand-over, so a second start, even one triggered while the host
            // adds the fragment, passes nothing.
            final Fragment target = pendingFragment;
            pendingFragment = null;
            fragmentHost.handleFragment(target);
        }
    }

    public void destroy() {
        pendingFragment = null;
    }
}
