/*
 * Otto subscriber that passes each PrintAboStatusEvent on to the purchase fragment it was created
 * with.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.squareup.otto.Subscribe;

/**
 * Tells the purchase screen that a subscription status changed.
 */
final class StatusListener {

    private final KioskPurchaseIssueFragment fragment;

    StatusListener(KioskPurchaseIssueFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Otto finds this handler by its annotation and its event parameter type.
     */
    @Subscribe
    public void onPrintAboStatusChanged(PrintAboStatusEvent event) {
        fragment.onPrintAboStatusChanged(event);
    }
}
