/*
 * Rx error action that passes each error to onLoginError of the HTML presenter passed to create;
 * an argument that isn't a Throwable fails the cast with a ClassCastException.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import rx.functions.Action1;

final class KioskHtmlEntitlementErrorHandler implements Action1 {
    private final KioskHtmlEntitlementPresenter presenter;

    private KioskHtmlEntitlementErrorHandler(final KioskHtmlEntitlementPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(final KioskHtmlEntitlementPresenter presenter) {
        return new KioskHtmlEntitlementErrorHandler(presenter);
    }

    @Override
    public void call(final Object throwable) {
        presenter.onLoginError((Throwable) throwable);
    }
}
