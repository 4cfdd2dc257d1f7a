/*
 * Click handler for the login cancel button. It forwards the fragment it was created with,
 * together with the clicked view, to the static PurpleManagerLoginFragment.onCancelClick.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

final class LoginCancelClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final PurpleManagerLoginFragment fragment) {
        return new LoginCancelClickListener(fragment);
    }

    private final PurpleManagerLoginFragment fragment;

    private LoginCancelClickListener(final PurpleManagerLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        PurpleManagerLoginFragment.onCancelClick(fragment, v);
    }
}
