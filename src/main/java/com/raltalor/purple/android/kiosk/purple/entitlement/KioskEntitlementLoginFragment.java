/*
 * Native login form. The submit button hands the trimmed name and the password, as typed, to
 * KioskEntitlementLoginPresenter, which drives the progress and error display through the
 * EntitlementLoginView methods here. onActivityCreated chooses who is told of a finished login: a
 * parent fragment that is an EntitlementLoginListener, otherwise such an activity, otherwise this
 * fragment's own close. The listener is cleared when the view is destroyed, so a login that
 * finishes later reaches no stale listener.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Native entitlement login: name and password. When the login is done, the listener (parent
 * fragment or activity, if it is one) is told; otherwise the screen closes.
 */
public class KioskEntitlementLoginFragment extends BasePresenterFragment<EntitlementLoginView, KioskEntitlementLoginPresenter>
        implements EntitlementLoginView {

    @Inject
    Provider<KioskEntitlementLoginPresenter> presenterProvider;

    private EditText usernameInput;

    private EditText passwordInput;

    private Button loginButton;

    private ProgressBar progressBar;

    private TextView errorView;

    public static KioskEntitlementLoginFragment newInstance() {
        final KioskEntitlementLoginFragment fragment = new KioskEntitlementLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public KioskEntitlementLoginPresenter createPresenter() {
        return presenterProvider.get();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_entitlement_login, container, false);
    }

    @Override
    protected void initView(final View view, @Nullable final Bundle savedInstanceState) {
        usernameInput = ViewFinder.findView(view, R.id.edit_entitlement_username);
        passwordInput = ViewFinder.findView(view, R.id.edit_entitlement_password);
        progressBar = ViewFinder.findView(view, R.id.progress_entitlement_login);
        errorView = ViewFinder.findView(view, R.id.txt_entitlement_login_error);
        loginButton = ViewFinder.findView(view, R.id.btn_entitlement_login_submit);
        loginButton.setOnClickListener(v -> {
            // Hides the previous error first, so an old refusal is not shown while the retry runs.
            errorView.setVisibility(View.GONE);
            // Only the name is trimmed. The password is sent exactly as typed, spaces included.
            getPresenter().login(usernameInput.getText().toString().trim(), passwordInput.getText().toString());
        });
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Fragment parent = getParentFragment();
        if (parent instanceof EntitlementLoginListener) {
            setLoginListener((EntitlementLoginListener) parent);
        } else if (getActivity() instanceof EntitlementLoginListener) {
            setLoginListener((EntitlementLoginListener) getActivity());
        } else {
            // With no listener above it, a finished login closes this screen.
            setLoginListener(this::close);
        }
    }

    @Override
    public void onDestroyView() {
        setLoginListener(null);
        super.onDestroyView();
    }

    @Override
    protected void releaseViews() {
        loginButton.setOnClickListener(null);
        loginButton = null;
        usernameInput = null;
        passwordInput = null;
        progressBar = null;
        errorView = null;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return new ActivityCallbacks(true, false, false, getString(R.string.entitlement_login_title), false, false, true, false);
    }

    @Override
    public void setLoginListener(@Nullable final EntitlementLoginListener listener) {
        // The listener is held by the presenter, not by this fragment, so the presenter can reach
        // it when the login completes.
        getPresenter().setLoginListener(listener);
    }

    @Override
    public void showLoginUrl(final String loginUrl) {
        // the native form has no login page
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // Progress and the submit button are opposites: while loading, the button is disabled,
        // which blocks a second login request.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!isLoading);
    }

    @Override
    public void showError(final String errorMessage) {
        // A null or empty failure message falls back to the generic login error text.
        errorView.setText(TextUtils.isEmpty(errorMessage) ? getString(R.string.entitlement_login_error) : errorMessage);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress only map onto setLoading(true) and setLoading(false).
        setLoading(true);
    }

    @Override
    public void hideProgress() {
        setLoading(false);
    }
}
