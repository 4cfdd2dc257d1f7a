/*
 * Screen half of the HTML login, driven by its presenter through the EntitlementLoginView methods:
 * showLoginUrl loads the page, showError shows a message and the progress calls toggle the
 * spinner. The login listener is picked once the activity exists and given to the presenter. It is
 * cleared, together with any open alert, when the view is destroyed. The view fields live from
 * initView to releaseViews, so setLoading checks for null.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Shows the publisher's login page in a WebView, with its JavaScript alerts as native dialogs.
 * purple:// URLs of the page go to the action URL manager; the entitlement login URL logs in.
 * A forced login cannot be left through the toolbar or the app menu.
 */
public class KioskHtmlEntitlementLoginFragment extends BasePresenterFragment<EntitlementLoginView, KioskHtmlEntitlementPresenter>
        implements EntitlementLoginView {

    /**
     * The mode is stored by enum name in the arguments, so it survives recreation, and it is
     * compared by name in getActivityCallbacks.
     */
    private static final String ARG_LOGIN_MODE = "ARG_LOGIN_MODE";

    @Inject
    Provider<KioskHtmlEntitlementPresenter> presenterProvider;

    @Inject
    KioskContext kioskContext;

    /**
     * The JavaScript alert on screen, set by KioskHtmlLoginChromeClient.
     */
    @Nullable
    AlertDialog alertDialog;

    private WebView webView;

    private ProgressBar progressBar;

    private TextView errorView;

    public static KioskHtmlEntitlementLoginFragment newInstance(final LoginMode loginMode) {
        final KioskHtmlEntitlementLoginFragment fragment = new KioskHtmlEntitlementLoginFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_LOGIN_MODE, loginMode.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public KioskHtmlEntitlementPresenter createPresenter() {
        return presenterProvider.get();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_html_entitlement_login, container, false);
    }

    @Override
    protected void initView(final View view, @Nullable final Bundle savedInstanceState) {
        progressBar = ViewFinder.findView(view, R.id.progress_entitlement_login);
        errorView = ViewFinder.findView(view, R.id.txt_entitlement_login_error);
        webView = ViewFinder.findView(view, R.id.web_entitlement_login);
        // JavaScript is on so the page's scripts run and their alerts reach
        // KioskHtmlLoginChromeClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new KioskHtmlLoginChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                final ActionUrlManager actionUrlManager = kioskContext.getActionUrlManager();
                return url.startsWith("purple://") && actionUrlManager != null && actionUrlManager.handleActionUrl(url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                setLoading(true);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                setLoading(false);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is attached, so both lookups are valid. A listening parent
        // fragment wins over a listening activity; with neither, a finished login calls close.
        final Fragment parent = getParentFragment();
        if (parent instanceof EntitlementLoginListener) {
            setLoginListener((EntitlementLoginListener) parent);
        } else if (getActivity() instanceof EntitlementLoginListener) {
            setLoginListener((EntitlementLoginListener) getActivity());
        } else {
            setLoginListener(this::close);
        }
    }

    @Override
    public void onDestroyView() {
        // With the listener cleared, a login that completes after this point reaches no screen
        // code.
        setLoginListener(null);
        // A dialog still showing when its window goes away is reported as a leaked window, so the
        // alert is dismissed here.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void releaseViews() {
        // The clients are detached before destroy so no late callback reaches this fragment; the
        // fields are then nulled.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        progressBar = null;
        errorView = null;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        // getArguments() is null unless the fragment came from newInstance, and in that case this
        // line throws a NullPointerException.
        final boolean forced = LoginMode.FORCED_LOGIN.name().equals(getArguments().getString(ARG_LOGIN_MODE));
        // Only the third and seventh arguments depend on the mode: a forced login passes true and
        // false, any other mode false and true.
        return new ActivityCallbacks(true, false, forced, getString(R.string.entitlement_login_title), false, false, !forced, false);
    }

    @Override
    public void setLoginListener(@Nullable final EntitlementLoginListener listener) {
        getPresenter().setLoginListener(listener);
    }

    @Override
    public void showLoginUrl(final String loginUrl) {
        errorView.setVisibility(View.GONE);
        // Any earlier error is hidden first, so a retry starts clean; the spinner is turned on by
        // onPageStarted.
        webView.loadUrl(loginUrl);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(final String errorMessage) {
        setLoading(false);
        // A null or empty message, e.g. from an exception without one, falls back to the generic
        // login error text.
        errorView.setText(TextUtils.isEmpty(errorMessage) ? getString(R.string.entitlement_login_error) : errorMessage);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        setLoading(true);
    }

    @Override
    public void hideProgress() {
        setLoading(false);
    }
}
