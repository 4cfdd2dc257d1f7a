/*
 * Receives the entitlement login URL and shows it in the presenter's view, or shows an error
 * message when the stream fails.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.SubscriberBase;

class KioskHtmlEntitlementUrlSubscriber extends SubscriberBase {
    final KioskHtmlEntitlementPresenter presenter;

    KioskHtmlEntitlementUrlSubscriber(final KioskHtmlEntitlementPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final Object loginUrl) {
        loadUrl((String) loginUrl);
    }

    public void loadUrl(final String loginUrl) {
        // The view is read on every event and skipped while null, so a URL arriving without a view
        // is dropped without being logged.
        if (presenter.view != null) {
            KioskHtmlEntitlementPresenter.logger.debug("Loading entitlement login url {}", loginUrl);
            presenter.view.showLoginUrl(loginUrl);
        }
    }

    @Override
    public void onError(final Throwable e) {
        // The failure is always logged, while the user sees a fixed message rather than the
        // exception text.
        KioskHtmlEntitlementPresenter.logger.warn("Could not load entitlement html: {}", e);
        if (presenter.view != null) {
            presenter.view.showError("Could not load login page");
        }
    }
}
