/*
 * Common base for the Composer connect screens. Subclasses get typed access to their activity and
 * a short toast helper, and must supply state restore, view release and activity callbacks.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.os.Bundle;
import android.widget.Toast;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.commons.StabbedBaseFragment;

import javax.annotation.Nullable;

/**
 * Base of the fragments hosted by {@link ComposerConnectActivity}; injected from the activity's
 * graph in onCreate, which then calls onInitialize.
 */
public abstract class ComposerConnectBaseFragment extends StabbedBaseFragment {

    public ComposerConnectActivity getComposerActivity() {
        // The cast fails if the fragment is hosted by another activity, and the result is null
        // while the fragment is detached.
        return (ComposerConnectActivity) getActivity();
    }

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected abstract void restoreState(Bundle savedInstanceState);

    @Override
    protected abstract void releaseViews();

    @Nullable
    @Override
    public abstract ActivityCallbacks getActivityCallbacks();
}
