/*
 * Shown when the device is offline: a retry button shows a testing message and asks the host
 * activity to re-check connectivity. Through updateContent the activity then shows the connect
 * fragment if a connection exists, or replaces this screen with a new no-connection fragment.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;

import javax.annotation.Nullable;

public class ComposerNoConnectionFragment extends ComposerConnectBaseFragment implements View.OnClickListener {

    private Button retryButton;

    public static ComposerNoConnectionFragment newInstance() {
        return new ComposerNoConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composer_no_connection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        retryButton = ViewFinder.findView(view, R.id.try_again_button);
        retryButton.setOnClickListener(this);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        if (retryButton != null) {
            // Removing the listener drops the button's reference to this fragment once its views
            // are released.
            retryButton.setOnClickListener(null);
            retryButton = null;
        }
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return null;
    }

    @Override
    public void onClick(View v) {
        showMessage(getResources().getString(R.string.composer_testing_wifi_connection));
        // getComposerActivity supplies the host activity, whose updateContent may replace this
        // fragment with another one.
        getComposerActivity().updateContent();
    }

}
