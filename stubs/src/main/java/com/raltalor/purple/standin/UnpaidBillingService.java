/*
 * Stand-in for the app store's billing (BillingServiceStrategy; the store is not served): nothing is
 * paid. No prices, no owned purchases, and every purchase or subscription flow fails with
 * UNAVAILABLE. Only a test's own call to deliverPurchase reports a purchase, which the store then
 * reports as owned.
 */
package com.raltalor.purple.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raltalor.purple.android.kiosk.purple.billing.BillingEvent;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseEvent;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseKind;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

public class UnpaidBillingService implements BillingServiceStrategy {

    private BillingListener listener;

    private final List<PurchaseEvent> owned = new CopyOnWriteArrayList<>();

    @Override
    public void initialize(final Context context, final BillingListener listener) {
        this.listener = listener;
        listener.onServiceConnected(false);
    }

    @Override
    public void queryPrices(final List<String> productIds, final PurchaseKind kind, final PricesCallback callback) {
        callback.onPrices(Collections.emptyMap());
    }

    @Override
    public void queryPrice(final String productId, final PurchaseKind kind, final PricesCallback callback) {
        callback.onPrices(Collections.emptyMap());
    }

    @Override
    public void launchPurchaseFlow(final Activity activity, final String productId) {
        listener.onPurchaseFailure(productId, BillingListener.FailureReason.UNAVAILABLE);
    }

    @Override
    public void launchSubscriptionFlow(final Activity activity, final String productId) {
        listener.onPurchaseFailure(productId, BillingListener.FailureReason.UNAVAILABLE);
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public String getReceiptType() {
        return "standin";
    }

    @Override
    public Observable<PurchaseEvent> getPurchaseEvents() {
        return Observable.from(owned);
    }

    @Override
    public Map<String, String> getPurchaseData(final String productId) {
        return Collections.emptyMap();
    }

    /**
     * For tests only: reports a completed purchase flow of the product.
     */
    public void deliverPurchase(final String productId, final PurchaseKind kind) {
        owned.add(new PurchaseEvent(kind == PurchaseKind.INAPP ? PurchaseType.SINGLE_PURCHASE : PurchaseType.SUBSCRIPTION, productId));
        listener.onBillingEvent(new BillingEvent(productId, kind));
    }
}
