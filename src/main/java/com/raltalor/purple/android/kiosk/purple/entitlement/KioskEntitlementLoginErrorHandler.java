/*
 * Rx error action that passes each error to onLoginError of the presenter passed to create; an
 * argument that isn't a Throwable fails the cast with a ClassCastException.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import rx.functions.Action1;

final class KioskEntitlementLoginErrorHandler implements Action1 {
    private final KioskEntitlementLoginPresenter presenter;

    private KioskEntitlementLoginErrorHandler(final KioskEntitlementLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final KioskEntitlementLoginPresenter presenter) {
        return new KioskEntitlementLoginErrorHandler(presenter);
    }

    @Override
    public void call(final Object throwable) {
        presenter.onLoginError((Throwable) throwable);
    }
}
