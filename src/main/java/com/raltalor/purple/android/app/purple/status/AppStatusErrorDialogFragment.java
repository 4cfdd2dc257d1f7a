/*
 * Builds an error alert from an AppGuardResponse that is parcelled into the fragment arguments by
 * newInstance, read back in onCreate and then used by onCreateDialog. Because of that order, the
 * factory must be used so that the arguments exist. The message is picked by the response code,
 * and a retry button reports back to the hosting activity through OnDialogFragmentListener.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * A dialog shown when an response from the StatusAPI was not expected.
 * 
 */
public class AppStatusErrorDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = AppStatusErrorDialogFragment.class.getSimpleName();

    private static final String ARG_RESPONSE = "ARG_RESPONSE";

    private AppGuardResponse response;

    public static AppStatusErrorDialogFragment newInstance(final AppGuardResponse response) {
        final AppStatusErrorDialogFragment fragment = new AppStatusErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_RESPONSE, response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = getArguments().getParcelable(ARG_RESPONSE);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only OFFLINE, LOCALE_CHANGED and UNKNOWN produce a dialog. UPDATE_REQUIRED, FORBIDDEN
        // and OK throw IllegalStateException, so callers must show other UI for those codes.
        switch (response.getCode()) {
            case OFFLINE:
                builder.setMessage(R.string.app_status_offline_android);
                addRetryButton(builder);
                break;
            case LOCALE_CHANGED:
                builder.setMessage(R.string.app_status_locale_changed_android);
                addRetryButton(builder);
                break;
            case UNKNOWN:
                builder.setMessage(R.string.app_status_request_failed_android);
                addRetryButton(builder);
                break;
            case UPDATE_REQUIRED:
            case FORBIDDEN:
            case OK:
                throw new IllegalStateException();
        }
        return builder.create();
    }

    private void addRetryButton(final AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.retry, (dialog, which) -> {
            final FragmentActivity activity = getActivity();
            // The retry is reported only when the activity implements the listener, and 1 is the
            // result value it receives for this button.
            if (activity instanceof OnDialogFragmentListener) {
                ((OnDialogFragmentListener) activity).onDialogResult(this, 1);
                dialog.dismiss();
            }
        });
    }
}
