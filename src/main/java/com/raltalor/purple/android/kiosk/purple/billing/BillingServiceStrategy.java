/*
 * Interface to the app store's billing. The store connection and purchase outcomes come back
 * through the BillingListener given to initialize, prices through PricesCallback, and owned
 * purchases as an Observable stream. getReceiptType and getPurchaseData supply the receipt type
 * and data sent to the subscription server.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The app store's billing: prices, purchase and subscription flows, and the purchases owned.
 */
public interface BillingServiceStrategy {

    /**
     * The connection result, finished purchase flows and failures are reported to this listener.
     */
    void initialize(Context context, BillingListener listener);

    /**
     * The callback gets the prices by product id; products the store does not know are missing.
     */
    void queryPrices(List<String> productIds, PurchaseKind kind, PricesCallback callback);

    void queryPrice(String productId, PurchaseKind kind, PricesCallback callback);

    void launchPurchaseFlow(Activity activity, String productId);

    void launchSubscriptionFlow(Activity activity, String productId);

    /**
     * Takes the activity result, so a purchase flow launched from an activity can be completed.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The receipt type under which store purchase data is sent to the subscription server.
     */
    String getReceiptType();

    Observable<PurchaseEvent> getPurchaseEvents();

    Map<String, String> getPurchaseData(String productId);

    interface PricesCallback {
        void onPrices(Map<String, BillingPrices> prices);
    }

    interface BillingListener {

        void onServiceConnected(boolean connectionSuccessful);

        void onBillingEvent(BillingEvent billingEvent);

        void onPurchaseFailure(String productId, FailureReason failureReason);

        /**
         * Why a purchase flow failed: cancelled, an error, or billing unavailable.
         */
        enum FailureReason {
            CANCELLED,
            ERROR,
            UNAVAILABLE
        }
    }
}
