/*
 * Base fragment for kiosk screens that must sit in an activity implementing KioskActivity; it
 * checks this on attach and again whenever getKioskActivity is called. It relays intents, activity
 * results and permission results to its direct child fragments. Subclasses write their state
 * through saveState. When the view is torn down while the fragment itself stays, onDestroyView
 * takes a snapshot of that state, and onSaveInstanceState reuses it until onStart clears it. A
 * LifecycleDelegate is driven from onCreate, onStart and onDestroy.
 */
package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.FragmentHost;
import com.raltalor.purple.android.app.IntentReceiver;
import com.raltalor.purple.android.app.LifecycleDelegate;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseKioskFragment extends Fragment implements FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(BaseKioskFragment.class);

    /**
     * Driven only by this fragment's own onCreate, onStart and onDestroy.
     */
    private final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate(this, this);

    /**
     * Snapshot from onDestroyView; it is non-null only from a view teardown that keeps the
     * fragment until the next onStart.
     */
    private Bundle savedState;

    /**
     * Never returns null: an intent without extras yields an empty bundle, otherwise a new bundle
     * holding a copy of all extras.
     */
    public static Bundle bundleFromIntent(final Intent intent) {
        Bundle bundle = new Bundle();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleDelegate.create(savedInstanceState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Failing here, at attach time, surfaces a wrong host before any code calls
        // getKioskActivity.
        if (!(context instanceof KioskActivity)) {
            throw new IllegalStateException("This fragment can only be used in Activities which implement the KioskActivity interface.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is back: state saved from now on is the fresh one, not the snapshot of onDestroyView.
        this.savedState = null;

        this.lifecycleDelegate.start();
    }

    @Override
    public void onDestroy() {
        this.lifecycleDelegate.destroy();
        super.onDestroy();
    }

    public void dispatchIntent(final Intent intent) {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                // Only children that implement IntentReceiver get the intent; instanceof is also
                // false for null entries, so these are skipped.
                if (fragment instanceof IntentReceiver) {
                    ((IntentReceiver) fragment).onIntentReceived(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to each non-null direct child; a grandchild gets it only if its parent
        // forwards it too, as a BaseKioskFragment child does.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @Nonnull String[] permissions,
            @Nonnull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Same relay as onActivityResult, for permission results.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // While the view is gone, the snapshot taken in onDestroyView wins over a fresh saveState
        // call, since the views may already have been released.
        if (this.savedState != null) {
            outState.putAll(this.savedState);
        } else {
            // saveState writes into a separate bundle that is then merged, so the keys super
            // already put in outState stay.
            Bundle bundle = new Bundle();
            saveState(bundle);
            outState.putAll(bundle);
        }
    }

    @Override
    public void onDestroyView() {
        // Snapshot only when the fragment outlives its view, being neither removed nor destroyed
        // for a configuration change; saveState runs before releaseViews because it may still need
        // the views.
        if (!getActivity().isChangingConfigurations() && !isRemoving()) {
            Bundle bundle = new Bundle();
            saveState(bundle);
            this.savedState = bundle;
        }
        releaseViews();
        super.onDestroyView();
    }

    public KioskActivity getKioskActivity() {
        // This also throws once the fragment is detached, since a null activity fails instanceof.
        if (!(getActivity() instanceof KioskActivity)) {
            throw new IllegalStateException("This fragment can only be used in Activities which implement the KioskActivity interface.");
        }
        return ((KioskActivity) getActivity());
    }

    public KioskContext getKioskContext() {
        return getKioskActivity().getKioskContext();
    }

    /**
     * Called from onSaveInstanceState and from onDestroyView before releaseViews; it must write
     * into the given bundle.
     */
    protected abstract void saveState(Bundle savedState);

    public abstract void handleFragment(Fragment fragment);

    protected abstract void releaseViews();
}
