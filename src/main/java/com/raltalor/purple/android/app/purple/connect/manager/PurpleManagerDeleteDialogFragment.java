/*
 * Builds a confirmation alert whose Delete button dismisses the dialog and whose Cancel button
 * cancels it; dismiss versus cancel is what tells the host which answer was given. The fragment
 * holds no state and takes no arguments, so the caller must keep track of what is to be deleted.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * Asks to confirm a deletion. Its host (an OnDialogFragmentListener) gets RESULT_OK when
 * confirmed and RESULT_CANCELED otherwise.
 */
public class PurpleManagerDeleteDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = "PurpleManagerDeleteDialogFragment";

    /**
     * Delete: the dismiss that follows reports RESULT_OK.
     */
    static void onDeleteClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Cancel.
     */
    static void onCancelClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title and message are fixed resources, so every deletion shows the same text.
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.manager_delete_title)
            .setMessage(R.string.manager_delete_message)
            .setPositiveButton(R.string.delete, DeleteConfirmClickListener.getInstance())
            .setNegativeButton(R.string.cancel, DeleteCancelClickListener.getInstance())
            .create();
    }
}
