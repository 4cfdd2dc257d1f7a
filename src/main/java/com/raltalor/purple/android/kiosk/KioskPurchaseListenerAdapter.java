/*
 * Subclasses override only the callbacks they need. The three extra hooks are empty too, so a
 * subclass overrides them rather than the interface methods that feed them.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import javax.annotation.Nullable;

/**
 * KioskPurchaseListener with empty callbacks. A completed purchase is passed on to
 * onPurchaseSucceeded and onSubscriptionStatus; changed subscriptions and updated purchases to
 * onComplete.
 */
public abstract class KioskPurchaseListenerAdapter implements KioskPurchaseListener {

    public void onPurchaseSucceeded(String productId, @Nullable SubscriptionStatusResponse response) {
        // nothing to do
    }

    public void onSubscriptionStatus(String productId, @Nullable SubscriptionStatusResponse response) {
        // nothing to do
    }

    public void onComplete() {
        // nothing to do
    }

    /**
     * Calls onPurchaseSucceeded before onSubscriptionStatus with the same arguments, so a null
     * response for an in-app purchase reaches both. A subclass overriding this method without
     * calling super bypasses both hooks.
     */
    @Override
    public void onPurchaseCompleted(String productId, @Nullable SubscriptionStatusResponse response) {
        onPurchaseSucceeded(productId, response);
        onSubscriptionStatus(productId, response);
    }

    @Override
    public void onPurchaseFailed(String productId, FailureReason reason) {
        // nothing to do
    }

    /**
     * onComplete runs for both onSubscriptionStatusChanged and onPurchasesUpdated, so an override
     * of onComplete cannot tell which one caused the call.
     */
    @Override
    public void onSubscriptionStatusChanged() {
        onComplete();
    }

    @Override
    public void onPurchasesUpdated() {
        onComplete();
    }

    @Override
    public void onSubscriptionCodeStatusChanged() {
        // nothing to do
    }

    @Override
    public void onSubscriptionCodesInvalid() {
        // nothing to do
    }

    @Override
    public void onSubscriptionCodeError() {
        // nothing to do
    }

    @Override
    public void onEntitlementStatusChanged() {
        // nothing to do
    }

    @Override
    public void onPurchasesRestored() {
        // nothing to do
    }

    @Override
    public void onPurchasesCleared() {
        // nothing to do
    }
}
