/*
 * Hosts the kiosk screens in one child container. On first creation it adds the issue grid and
 * makes itself the primary navigation fragment. Every fragment passed to handleFragment is then
 * either shown as a dialog or replaces the container content on the child back stack.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.BaseKioskFragment;

/**
 * The kiosk screen of a kiosk app: shows the issue grid (KioskFragment) and, above it on the back
 * stack, the screens opened from it.
 */
public class PurpleKioskFragment extends BaseKioskFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple_kiosk, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on first creation: after a restore, the child fragment manager brings back its
        // fragments and back stack itself, and adding the grid again would put a second one in the
        // container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container_fragment, KioskFragment.newInstance()).commit();
            // Back pops this screen's own back stack first.
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }

    @Override
    public void handleFragment(Fragment fragment) {
        // Dialogs are shown by their class's simple name as tag and never touch the container.
        // Other fragments replace the container content and go on the back stack with no name, so
        // Back returns to the screen before.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getChildFragmentManager(), fragment.getClass().getSimpleName());
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    protected void saveState(Bundle savedState) {
        // the child fragments keep their own state
    }

    @Override
    protected void releaseViews() {
        // no views are held
    }
}
