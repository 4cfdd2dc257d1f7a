/*
 * Shows a confirm dialog whose message comes from the fragment arguments. Its Cancel button
 * cancels the dialog instead of only dismissing it.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * Asks the user to confirm a message. OK reports Activity.RESULT_OK to the host's
 * OnDialogFragmentListener, Cancel and Back report Activity.RESULT_CANCELED.
 */
public class ConfirmDialogFragment extends PurpleBaseDialogFragment {

    /**
     * Argument key of the message. The fragment needs arguments holding it, or getArguments() is
     * null in onCreateDialog.
     */
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK has no listener, so it only dismisses the dialog. Cancel calls cancel(), so it ends
        // the same way as Back.
        return new AlertDialog.Builder(getActivity())
            .setMessage(getArguments().getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
            .create();
    }
}
