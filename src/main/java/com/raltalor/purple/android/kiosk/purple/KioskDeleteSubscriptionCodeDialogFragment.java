/*
 * Confirmation dialog for removing one subscription code. newInstance stores the code in the
 * fragment arguments, onCreateDialog builds an alert that names it, and getCode reads it back from
 * the arguments. Because the code lives in the arguments and not in a field, it is still there
 * when the framework recreates the fragment.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * Asks before a subscription code is removed. Confirming reports RESULT_OK to the parent, which
 * reads the code from the dialog; cancelling reports RESULT_CANCELED.
 */
public class KioskDeleteSubscriptionCodeDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = KioskDeleteSubscriptionCodeDialogFragment.class.getSimpleName();

    /**
     * Bundle key that newInstance writes and getCode reads; both must use the same key.
     */
    private static final String ARG_CODE = "ARG_CODE";

    public static KioskDeleteSubscriptionCodeDialogFragment newInstance(final String code) {
        final KioskDeleteSubscriptionCodeDialogFragment dialog = new KioskDeleteSubscriptionCodeDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The code is formatted into the message string. The positive button only dismisses and
        // the negative button cancels, so the two choices end in dismiss versus cancel on the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kiosk_subscription_code_delete)
                .setMessage(getString(R.string.kiosk_subscription_code_delete_message, getCode()))
                .setPositiveButton(R.string.kiosk_subscription_code_delete_confirm, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    public String getCode() {
        // Requires the arguments that newInstance sets; a fragment built another way has none to
        // read.
        return getArguments().getString(ARG_CODE);
    }
}
