/*
 * Runs the name-and-password login for the native form. login shows progress, subscribes to
 * EntitlementManager.login on the IO scheduler and delivers the outcome on the main thread.
 * onLoginCompleted hides the progress and tells the listener; onLoginError logs the failure, hides
 * the progress and shows the message. The view may be absent at any of these points, so each
 * access checks it first.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.mvp.BasePresenter;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Presenter of the native login form: logs in with name and password at the entitlement server,
 * then tells the login listener; a refusal is shown on the form.
 */
public class KioskEntitlementLoginPresenter extends BasePresenter<EntitlementLoginView> {

    private static final Logger logger = LoggerFactory.getLogger(KioskEntitlementLoginPresenter.class);

    private final EntitlementManager entitlementManager;

    @Nullable
    private EntitlementLoginListener loginListener;

    @Nullable
    private Subscription loginSubscription;

    @Inject
    public KioskEntitlementLoginPresenter(final EntitlementManager entitlementManager) {
        this.entitlementManager = entitlementManager;
    }

    void setLoginListener(@Nullable final EntitlementLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @SuppressWarnings("unchecked")
    void login(final String username, final String password) {
        if (view != null) {
            view.showProgress();
        }
        // The subscription is kept so that destroy can cancel a login that is still running. Each
        // new login replaces the stored subscription.
        loginSubscription = entitlementManager.login(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), KioskEntitlementLoginErrorHandler.create(this), KioskEntitlementLoginCompletion.create(this));
    }

    void onLoginCompleted() {
        if (view != null) {
            view.hideProgress();
        }
        // With no listener set, for example after the form's view was destroyed, a completed login
        // tells no one.
        if (loginListener != null) {
            loginListener.onLoginComplete();
        }
    }

    void onLoginError(final Throwable throwable) {
        logger.warn("Entitlement login failed: {}", throwable.getMessage());
        if (view != null) {
            view.hideProgress();
            // The throwable's message goes to the form as is. The form replaces a null or empty
            // message with its generic text.
            view.showError(throwable.getMessage());
        }
    }

    @Override
    public void destroy() {
        // Unsubscribing before the base destroy keeps a late result from reaching this presenter
        // after it is gone.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        super.destroy();
    }
}
