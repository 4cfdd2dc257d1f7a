/*
 * Forces an update with a one-button dialog. Its action opens an update destination and then
 * finishes the hosting activity. The URL travels from newInstance through the arguments into
 * updateUrl in onCreate. The click handler relies on the injected AppStatusManager and
 * AppConfigurationManager fields, so these must be set before the button is pressed.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

import javax.inject.Inject;

/**
 * A dialog shown when an update should be forced.
 * 
 */
public class AppUpdateDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = AppUpdateDialogFragment.class.getSimpleName();

    private static final String ARG_UPDATE_URL = "UPDATE_URL";

    @Inject
    AppStatusManager statusManager;

    @Inject
    AppConfigurationManager configManager;

    String updateUrl;

    public static AppUpdateDialogFragment newInstance(final String updateUrl) {
        final AppUpdateDialogFragment fragment = new AppUpdateDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_UPDATE_URL, updateUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateUrl = getArguments().getString(ARG_UPDATE_URL);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.app_force_update_message_android)).setPositiveButton(R.string.app_force_update,
                (dialog, which) -> {
                    dialog.dismiss();
                    // The manager-app check wins over any URL. Otherwise a null or empty URL falls
                    // back to the store link from AppStatusManager; this happens when the 426 body
                    // was unreadable or nothing was stored.
                    if (configManager.isPurpleManagerApp()) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.purple_manager_website))));
                    } else if (TextUtils.isEmpty(updateUrl)) {
                        startActivity(statusManager.getStoreIntent());
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    }
                    // Finishing the activity after starting the intent keeps the user from going
                    // on in the outdated app.
                    getActivity().finish();
                });
        return builder.create();
    }
}
