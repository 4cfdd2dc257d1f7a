/*
 * Turns purchase-listener callbacks into a single-result Rx stream. A matching success emits the
 * response and completes. A matching failure ends the stream with an error that carries the
 * failure reason.
 */
package com.raltalor.purple.android.commons.view.webview;

import com.raltalor.purple.android.kiosk.KioskPurchaseListenerAdapter;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import javax.annotation.Nullable;

import rx.Emitter;

/**
 * Adapts KioskPurchaseListenerAdapter callbacks to one Emitter. Only events whose id equals the one given at
 * construction are forwarded; all others are ignored.
 */
class EmitterPurchaseListener extends KioskPurchaseListenerAdapter {

    private final Emitter<SubscriptionStatusResponse> emitter;

    private final String callbackId;

    /**
     * Whatever id is passed here is the one matched. PurpleStoreBridge passes the product id, not
     * the page's callback id.
     */
    EmitterPurchaseListener(Emitter<SubscriptionStatusResponse> emitter, String braintreeNonce) {
        this.emitter = emitter;
        this.callbackId = braintreeNonce;
    }

    @Override
    public void onPurchaseSucceeded(String braintreeNonce, @Nullable SubscriptionStatusResponse response) {
        if (braintreeNonce.equals(callbackId)) {
            emitter.onNext(response);
            // Completing right after the one item ends the stream, so each listener reports at
            // most one outcome.
            emitter.onCompleted();
        }
    }

    @Override
    public void onPurchaseFailed(String braintreeNonce, BillingServiceStrategy.BillingListener.FailureReason reason) {
        if (braintreeNonce.equals(callbackId)) {
            emitter.onError(new PurchaseFailedException("purchase failed", reason));
        }
    }
}
