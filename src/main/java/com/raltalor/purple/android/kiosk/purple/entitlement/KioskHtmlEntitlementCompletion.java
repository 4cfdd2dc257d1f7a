package com.raltalor.purple.android.kiosk.purple.entitlement;

import rx.functions.Action0;

/**
 * Completion callback for the HTML entitlement stream. It forwards to
 * KioskHtmlEntitlementPresenter.onLoginCompleted and keeps no state of its own.
 */
final class KioskHtmlEntitlementCompletion implements Action0 {
    private final KioskHtmlEntitlementPresenter presenter;

    private KioskHtmlEntitlementCompletion(final KioskHtmlEntitlementPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action0 create(final KioskHtmlEntitlementPresenter presenter) {
        return new KioskHtmlEntitlementCompletion(presenter);
    }

    @Override
    public void call() {
        presenter.onLoginCompleted();
    }
}
