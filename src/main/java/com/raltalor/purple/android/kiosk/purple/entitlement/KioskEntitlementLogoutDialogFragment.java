/*
 * Builds a confirmation dialog with a logout button and a cancel button, each wired to a listener
 * obtained from getInstance. The fragment keeps no fields, so newInstance needs no arguments and
 * recreation has nothing to restore.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * Asks before logging out. Confirming dismisses the dialog, which reports RESULT_OK to the parent;
 * the parent logs out. Cancelling reports RESULT_CANCELED.
 */
public class KioskEntitlementLogoutDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = KioskEntitlementLogoutDialogFragment.class.getSimpleName();

    public static KioskEntitlementLogoutDialogFragment newInstance() {
        return new KioskEntitlementLogoutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.entitlement_logout_title)
                .setMessage(R.string.entitlement_logout_message)
                .setPositiveButton(R.string.entitlement_logout, KioskEntitlementLogoutConfirmListener.getInstance())
                .setNegativeButton(R.string.cancel, KioskEntitlementLogoutCancelListener.getInstance())
                .create();
    }

    /**
     * dismiss() closes without running the cancel path, so confirming stays distinct from
     * cancelling; which is not read.
     */
    static void onLogoutConfirmed(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * cancel() runs the dialog's cancel handling before dismissing, as a back press does.
     */
    static void onLogoutCancelled(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
