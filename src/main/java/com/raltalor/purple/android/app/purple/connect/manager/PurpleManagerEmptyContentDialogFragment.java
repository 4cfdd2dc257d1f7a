/*
 * Shows a one-button alert whose title and message come from the arguments set by newInstance, so
 * they survive the fragment being recreated. Unlike the manager's other dialogs it extends the
 * plain support DialogFragment and reports no result to a host.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells that a version has no content to show.
 */
public class PurpleManagerEmptyContentDialogFragment extends DialogFragment {

    public static final String TAG = "PurpleManagerEmptyContentDialogFragment";

    public static PurpleManagerEmptyContentDialogFragment newInstance(String headline, String message) {
        final PurpleManagerEmptyContentDialogFragment fragment = new PurpleManagerEmptyContentDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("headline", headline);
        arguments.putString("message", message);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Dismisses through the fragment rather than the DialogInterface, so the fragment is removed
     * from its FragmentManager and does not show the dialog again after recreation.
     */
    static void onButtonClick(PurpleManagerEmptyContentDialogFragment fragment, DialogInterface dialog, int which) {
        fragment.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setTitle(getArguments().getString("headline"))
            .setMessage(getArguments().getString("message"))
            .setPositiveButton(android.R.string.ok, EmptyContentDialogClickListener.create(this))
            .create();
    }
}
