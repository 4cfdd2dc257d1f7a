/*
 * Adapts KioskPurchaseListener to a KioskFragment. Every status, code, entitlement and purchase
 * change makes the fragment reload its issues, and only a failed purchase makes it show an error
 * instead.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskPurchaseListener;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import javax.annotation.Nullable;

/**
 * Reloads the KioskFragment's issues whenever purchases change; a failed purchase shows an error.
 */
final class KioskPurchasesListener implements KioskPurchaseListener {

    /**
     * Held strongly, so this listener keeps the fragment reachable for as long as it stays
     * registered.
     */
    private final KioskFragment fragment;

    KioskPurchasesListener(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscriptionStatusChanged() {
        fragment.reloadIssues();
    }

    @Override
    public void onSubscriptionCodeStatusChanged() {
        fragment.reloadIssues();
    }

    @Override
    public void onSubscriptionCodesInvalid() {
        fragment.reloadIssues();
    }

    @Override
    public void onSubscriptionCodeError() {
        fragment.reloadIssues();
    }

    @Override
    public void onEntitlementStatusChanged() {
        fragment.reloadIssues();
    }

    @Override
    public void onPurchasesUpdated() {
        fragment.reloadIssues();
    }

    @Override
    public void onPurchasesRestored() {
        fragment.reloadIssues();
    }

    @Override
    public void onPurchasesCleared() {
        fragment.reloadIssues();
    }

    @Override
    public void onPurchaseCompleted(String productId, @Nullable SubscriptionStatusResponse response) {
        // The product id and the server response are not used; a full reload picks up the new
        // state.
        fragment.reloadIssues();
    }

    @Override
    public void onPurchaseFailed(String productId, FailureReason reason) {
        // A failure does not reload, so the displayed issues stay as they were.
        fragment.showPurchaseError();
    }
}
