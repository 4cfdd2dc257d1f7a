/*
 * Otto subscriber that forwards kiosk, billing and payment events to the matching KioskFragment
 * methods. It only receives anything while it is registered on a bus.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.billing.BillingEvent;
import com.squareup.otto.Subscribe;

/**
 * Hands the kiosk, billing and payment events of the event bus to the KioskFragment.
 */
final class KioskSyncListener {

    private final KioskFragment fragment;

    KioskSyncListener(KioskFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Otto picks the method by its parameter type, so each event class reaches only its own
     * handler.
     */
    @Subscribe
    public void onKioskEvent(KioskEvent event) {
        fragment.onKioskEvent(event);
    }

    @Subscribe
    public void onBillingEvent(BillingEvent event) {
        fragment.onBillingEvent(event);
    }

    @Subscribe
    public void onPaymentEvent(PaymentEvent event) {
        fragment.onPaymentEvent(event);
    }
}
