/*
 * Click handler for the login submit button. It forwards the fragment it was created with,
 * together with the clicked view, to the static PurpleManagerLoginFragment.onSubmitClick.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

final class LoginSubmitClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final PurpleManagerLoginFragment fragment) {
        return new LoginSubmitClickListener(fragment);
    }

    private final PurpleManagerLoginFragment fragment;

    private LoginSubmitClickListener(final PurpleManagerLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        PurpleManagerLoginFragment.onSubmitClick(fragment, v);
    }

}
