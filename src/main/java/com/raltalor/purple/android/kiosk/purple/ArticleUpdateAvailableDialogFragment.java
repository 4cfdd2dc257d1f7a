/*
 * Shows a prompt saying a newer article version exists and offers to update or to view the old
 * one. Both buttons only close the dialog, so the two choices differ only in how it closes.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

public class ArticleUpdateAvailableDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = ArticleUpdateAvailableDialogFragment.class.getSimpleName();

    public static ArticleUpdateAvailableDialogFragment newInstance() {
        return new ArticleUpdateAvailableDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Update dismisses and view-old cancels. cancel() also fires the dialog's cancel listener,
        // which a DialogFragment sets to itself by default. So onCancel runs for view-old, as it
        // does for a back press while the dialog is cancelable.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_new_article_version_available_title)
                .setMessage(R.string.dialog_new_article_version_available_message)
                .setPositiveButton(R.string.dialog_new_article_version_available_update, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.dialog_new_article_version_available_view_old, (dialog, which) -> dialog.cancel())
                .create();
    }
}
