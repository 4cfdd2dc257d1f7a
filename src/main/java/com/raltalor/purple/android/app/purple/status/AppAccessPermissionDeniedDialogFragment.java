/*
 * Shows a one-button alert with the access-denied message. Pressing OK dismisses the dialog and
 * then finishes the hosting activity.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * Shown when an access not allowed response is received.
 * 
 */
public class AppAccessPermissionDeniedDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = AppAccessPermissionDeniedDialogFragment.class.getSimpleName();

    public static AppAccessPermissionDeniedDialogFragment newInstance() {
        return new AppAccessPermissionDeniedDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Finishing the activity after dismissing closes the whole screen that got the denied
        // response, not just the dialog, so the user cannot go on in it.
        builder.setMessage(R.string.app_access_denied_message).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            getActivity().finish();
        });
        return builder.create();
    }
}
