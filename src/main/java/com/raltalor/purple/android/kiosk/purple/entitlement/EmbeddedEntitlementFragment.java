/*
 * Shows the entitlement login state inside a payment screen. A presenter taken from
 * presenterProvider feeds it through showLoginState. The login button opens
 * KioskEntitlementLoginFragment through the kiosk context, and the logout button shows a
 * confirmation dialog whose OK answer makes the presenter log out. A listening parent fragment is
 * told whether this box should be visible, based on whether entitlement is enabled in the
 * configuration. While started, the fragment also listens on the event bus and shows a long toast
 * when the entitlement is invalidated.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;
import com.raltalor.purple.android.kiosk.purple.FragmentVisibilityListener;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager.LoginState;

import com.squareup.otto.Subscribe;

import de.psdev.asyncotto.EventBus;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The entitlement box of the payment options: login state and name, a login button that opens the
 * login screen, and a logout button that asks before logging out.
 */
public class EmbeddedEntitlementFragment extends BasePresenterFragment<EmbeddedEntitlementFragment, EntitlementPresenter>
        implements EntitlementLogoutListener, OnDialogFragmentListener {

    @Inject
    Provider<EntitlementPresenter> presenterProvider;

    @Inject
    KioskConfigurationManager configurationManager;

    @Inject
    KioskContext kioskContext;

    @Inject
    EventBus eventBus;

    private TextView stateView;

    private Button loginButton;

    private Button logoutButton;

    public static EmbeddedEntitlementFragment newInstance() {
        return new EmbeddedEntitlementFragment();
    }

    @Override
    public EntitlementPresenter createPresenter() {
        // The presenter is taken from the injected provider rather than built here, so its
        // EntitlementManager comes from injection.
        return presenterProvider.get();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_embedded_entitlement, container, false);
    }

    @Override
    protected void initView(final View view, @Nullable final Bundle savedInstanceState) {
        stateView = ViewFinder.findView(view, R.id.txt_entitlement_state);
        loginButton = ViewFinder.findView(view, R.id.btn_entitlement_login);
        loginButton.setOnClickListener(v -> kioskContext.openFragment(KioskEntitlementLoginFragment.newInstance()));
        logoutButton = ViewFinder.findView(view, R.id.btn_entitlement_logout);
        // The button goes through onLogoutRequested, the same path as the
        // EntitlementLogoutListener callback, so both ways ask for confirmation before logging
        // out.
        logoutButton.setOnClickListener(v -> onLogoutRequested());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility is decided once the activity exists. A parent that is not a
        // FragmentVisibilityListener gets no call, and the box stays as laid out.
        final Fragment parent = getParentFragment();
        if (parent instanceof FragmentVisibilityListener) {
            ((FragmentVisibilityListener) parent).setFragmentVisible(this, configurationManager.isEntitlementEnabled());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so the invalidation toast is not shown for a stopped
        // fragment.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected void releaseViews() {
        // Drops the view references and the click listeners, whose lambdas hold this fragment.
        // showLoginState uses these views, so it may only be called while they are set.
        stateView = null;
        loginButton.setOnClickListener(null);
        loginButton = null;
        logoutButton.setOnClickListener(null);
        logoutButton = null;
    }

    void showLoginState(final LoginState state, @Nullable final String loginName) {
        // LOGGED_OUT and any state not listed fall to the logged-out text.
        switch (state) {
            case LOGGED_IN:
                // A null login name is formatted as an empty string instead of the word null.
                stateView.setText(getString(R.string.entitlement_state_logged_in, loginName != null ? loginName : ""));
                break;
            case LOGGING_IN:
                stateView.setText(R.string.entitlement_state_logging_in);
                break;
            case LOGGING_OUT:
                stateView.setText(R.string.entitlement_state_logging_out);
                break;
            default:
                stateView.setText(R.string.entitlement_state_logged_out);
        }
        // Each stable state shows exactly one button, and LOGGING_IN or LOGGING_OUT shows neither,
        // so no second request can be started while one is in progress.
        loginButton.setVisibility(state == LoginState.LOGGED_OUT ? View.VISIBLE : View.GONE);
        logoutButton.setVisibility(state == LoginState.LOGGED_IN ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLogoutRequested() {
        KioskEntitlementLogoutDialogFragment.newInstance().show(getChildFragmentManager(), KioskEntitlementLogoutDialogFragment.TAG);
    }

    @Override
    public void onDialogResult(final DialogFragment dialog, final int result) {
        // Only an OK answer from the logout dialog logs out. Any other dialog or result does
        // nothing.
        if (dialog instanceof KioskEntitlementLogoutDialogFragment && result == Activity.RESULT_OK) {
            getPresenter().logout();
        }
    }

    @Subscribe
    public void onEntitlementInvalidated(final EntitlementInvalidatedEvent event) {
        Toast.makeText(getContext(), R.string.entitlement_invalidated, Toast.LENGTH_LONG).show();
    }
}
