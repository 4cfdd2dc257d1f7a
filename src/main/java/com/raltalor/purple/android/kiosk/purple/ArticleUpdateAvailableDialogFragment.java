package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ac;

import com.raltalor.purple.android.app.purple.StringResources;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

public class ArticleUpdateAvailableDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = ArticleUpdateAvailableDialogFragment.class.getSimpleName();

    public static ArticleUpdateAvailableDialogFragment newInstance() {
        return new ArticleUpdateAvailableDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ac(getActivity())
                .a(StringResources.dialog_new_article_version_available_title)
                .b(StringResources.dialog_new_article_version_available_message)
                .a(StringResources.dialog_new_article_version_available_update, (dialog, which) -> dialog.dismiss())
                .b(StringResources.dialog_new_article_version_available_view_old, (dialog, which) -> dialog.cancel())
                .b();
    }
}
