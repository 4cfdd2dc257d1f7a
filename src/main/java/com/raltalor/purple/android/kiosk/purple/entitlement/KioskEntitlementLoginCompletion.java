/*
 * Rx completion action that calls onLoginCompleted on the presenter passed to create; each create
 * call builds a new instance tied to that presenter.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import rx.functions.Action0;

final class KioskEntitlementLoginCompletion implements Action0 {
    private final KioskEntitlementLoginPresenter presenter;

    private KioskEntitlementLoginCompletion(final KioskEntitlementLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action0 create(final KioskEntitlementLoginPresenter presenter) {
        return new KioskEntitlementLoginCompletion(presenter);
    }

    @Override
    public void call() {
        presenter.onLoginCompleted();
    }
}
