/*
 * The status-change callbacks carry no arguments, so a listener has to read the current state from
 * the purchases manager itself. Only the purchase outcome callbacks name the product id, along
 * with either the server's status response or the billing FailureReason.
 * KioskPurchaseListenerAdapter gives every method an empty body.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import javax.annotation.Nullable;

/**
 * Changes of purchases, subscriptions, subscription codes and entitlements, reported by
 * KioskPurchasesManager on the main thread.
 */
public interface KioskPurchaseListener {
    void onSubscriptionStatusChanged();

    void onSubscriptionCodeStatusChanged();

    void onSubscriptionCodesInvalid();

    void onSubscriptionCodeError();

    void onEntitlementStatusChanged();

    void onPurchasesUpdated();

    void onPurchasesRestored();

    void onPurchasesCleared();

    /**
     * The response is null for in-app purchases, which need no server check.
     */
    void onPurchaseCompleted(String productId, @Nullable SubscriptionStatusResponse response);

    void onPurchaseFailed(String productId, FailureReason reason);
}
