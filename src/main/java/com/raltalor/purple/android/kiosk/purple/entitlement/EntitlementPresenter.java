/*
 * Keeps the embedded entitlement box in step with the login state. attachView subscribes to
 * observeLoginState and passes each state, with the current login name, to the view on the main
 * thread; detachView ends that subscription. logout runs the server logout on the IO scheduler and
 * only logs a failure.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager.LoginState;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Presenter of the embedded entitlement box: shows the login state and name while the view is
 * attached, and logs out on request.
 */
public class EntitlementPresenter extends BasePresenter<EmbeddedEntitlementFragment> {

    private static final Logger logger = LoggerFactory.getLogger(EntitlementPresenter.class);

    private final EntitlementManager entitlementManager;

    @Nullable
    private Subscription stateSubscription;

    @Inject
    public EntitlementPresenter(final EntitlementManager entitlementManager) {
        this.entitlementManager = entitlementManager;
    }

    static Object mapLoginState(final Pair pair) {
        return pair.first;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(final EmbeddedEntitlementFragment view) {
        super.attachView(view);
        // observeLoginState emits the current state first, so the box shows a state as soon as the
        // view is attached.
        stateSubscription = entitlementManager.observeLoginState()
                .map(EntitlementStateFunction.getInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // The view can be detached between emission and delivery on the main thread,
                    // and a state that arrives then is dropped.
                    if (this.view != null) {
                        // The name is read when the state is delivered, not taken from the state
                        // pair.
                        this.view.showLoginState((LoginState) state, entitlementManager.getLoginName());
                    }
                });
    }

    @Override
    public void detachView() {
        // Unsubscribing before super.detachView stops deliveries to the departing view. The null
        // check makes a repeated detach do nothing.
        if (stateSubscription != null) {
            stateSubscription.unsubscribe();
            stateSubscription = null;
        }
        super.detachView();
    }

    void logout() {
        // The logout subscription is not stored, so detaching the view does not cancel a logout
        // that is running.
        entitlementManager.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), e -> logger.warn("Entitlement logout failed: {}", e.getMessage()));
    }
}
