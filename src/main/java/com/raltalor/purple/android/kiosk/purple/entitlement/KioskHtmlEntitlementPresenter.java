/*
 * On each attach, two Rx streams start and are collected in one CompositeSubscription. The first
 * reads the login page on the io scheduler, maps it with FileToUrlFunction and delivers it on the
 * main thread to KioskHtmlEntitlementUrlSubscriber. The second waits for the first LOGGED_IN state
 * and passes completion or failure to handlers built with this presenter. detachView unsubscribes
 * both, so neither reaches a detached view.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager.LoginState;

import java.io.FileNotFoundException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the HTML login: loads the publisher's login page from the app resources. The page
 * ends on the entitlement login action URL; once that has logged in, the login listener is told.
 */
public class KioskHtmlEntitlementPresenter extends BasePresenter<EntitlementLoginView> {

    static final Logger logger = LoggerFactory.getLogger(KioskHtmlEntitlementPresenter.class);

    /**
     * The login page among the app resources.
     */
    private static final String LOGIN_PAGE = "entitlement_login.html";

    private final EntitlementManager entitlementManager;

    private final KioskContext kioskContext;

    /**
     * The attached view, read by the subscribers of this package.
     */
    @Nullable
    EntitlementLoginView view;

    @Nullable
    private EntitlementLoginListener loginListener;

    /**
     * Replaced on every attach, because a CompositeSubscription that has been unsubscribed also
     * unsubscribes anything added to it afterwards.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Inject
    public KioskHtmlEntitlementPresenter(final EntitlementManager entitlementManager, final KioskContext kioskContext) {
        this.entitlementManager = entitlementManager;
        this.kioskContext = kioskContext;
    }

    /**
     * Read when the login completes, so it may be set before or after attach.
     */
    void setLoginListener(@Nullable final EntitlementLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(final EntitlementLoginView view) {
        super.attachView(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        // If nothing passes NonEmptyStringFilter, switchIfEmpty turns the empty stream into a
        // FileNotFoundException, so a missing page ends in the error path instead of completing
        // with no URL.
        subscriptions.add(kioskContext.getAppResourcesManager().getResourceFileAsync(LOGIN_PAGE)
                .map(FileToUrlFunction.getInstance())
                .filter(new NonEmptyStringFilter())
                .switchIfEmpty(Observable.error(new FileNotFoundException(LOGIN_PAGE)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KioskHtmlEntitlementUrlSubscriber(this)));
        // takeFirst completes right after the first LOGGED_IN state, so the completion handler
        // runs at most once per attach.
        subscriptions.add(entitlementManager.observeLoginState()
                .takeFirst(state -> state.first == LoginState.LOGGED_IN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), KioskHtmlEntitlementErrorHandler.create(this), KioskHtmlEntitlementCompletion.create(this)));
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        this.view = null;
        super.detachView();
    }

    void onLoginCompleted() {
        if (loginListener != null) {
            loginListener.onLoginComplete();
        }
    }

    /**
     * Only the message is logged and shown; when it is null, the view falls back to its default
     * error text.
     */
    void onLoginError(final Throwable throwable) {
        logger.warn("Entitlement login failed: {}", throwable.getMessage());
        if (view != null) {
            view.showError(throwable.getMessage());
        }
    }
}
