/*
 * Handles the login response. onNext stores the session id from LoginInfo and the entered email in
 * the fragment's preferences. onCompleted then shows the publications screen using the stored
 * session id and refreshes the options menu. A failure is logged and makes the fragment's error
 * view visible.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.LoginInfo;

import rx.Subscriber;

class LoginSubscriber extends Subscriber<Object> {

    final PurpleManagerLoginFragment fragment;
    final String email;

    LoginSubscriber(final PurpleManagerLoginFragment fragment, final String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onNext(final Object data) {
        saveSession((LoginInfo) data);
    }

    @Override
    public void onCompleted() {
        ((PurpleManagerConnectActivity) fragment.getActivity())
                .showFragment(PurpleManagerPublicationsFragment.newInstance(fragment.preferences.getString("manager_session_id", "")));
        // The menu is invalidated after the fragment switch, so it is rebuilt once the session has
        // been saved.
        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onError(final Throwable e) {
        PurpleManagerLoginFragment.LOGGER.error("Login to Purple Manager failed: {}", e.getMessage(), e);
        fragment.errorView.setVisibility(View.VISIBLE);
    }

    public void saveSession(final LoginInfo token) {
        // Both keys are written before onCompleted reads manager_session_id back, which falls back
        // to an empty string if nothing was saved.
        fragment.preferences.putString("manager_session_id", token.getSessionId());
        fragment.preferences.putString("manager_email", email);
    }
}
