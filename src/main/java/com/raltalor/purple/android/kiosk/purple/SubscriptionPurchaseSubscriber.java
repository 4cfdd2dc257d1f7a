/*
 * Handles the server's answer to a subscription purchase. On success, an active status adds the
 * product to the handler's active codes, and every issue id listed is registered with
 * SubscriptionState. Then the listeners are told and the stored billing event is posted on the
 * bus. On error it logs and reports an ERROR failure.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.billing.BillingEvent;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;
import com.raltalor.purple.android.kiosk.purple.states.SubscriptionState;

import retrofit2.Response;

import rx.SingleSubscriber;

/**
 * Completes a store subscription once the subscription server confirmed it: grants the issues it
 * lists, tells the listeners and posts the billing event on the kiosk bus.
 */
final class SubscriptionPurchaseSubscriber extends SingleSubscriber<Response<SubscriptionStatusResponse>> {

    private final KioskPurchaseHandler purchaseHandler;

    private final String productId;

    private final BillingEvent billingEvent;

    SubscriptionPurchaseSubscriber(KioskPurchaseHandler purchaseHandler, String productId, BillingEvent billingEvent) {
        this.purchaseHandler = purchaseHandler;
        this.productId = productId;
        this.billingEvent = billingEvent;
    }

    @Override
    public void onSuccess(Response<SubscriptionStatusResponse> response) {
        // Relies on the body being present, which the checker promises for successful responses.
        SubscriptionStatusResponse status = response.body();
        if (status.isActive()) {
            this.purchaseHandler.activeCodes.add(this.productId);
        }
        // Runs whether or not the status is active, so listed issues are granted and listeners
        // told even for an inactive subscription.
        for (String issueId : status.getIssueIds()) {
            this.purchaseHandler.addListener(issueId, SubscriptionState.INSTANCE);
        }
        // Listeners hear of the completion before the billing event goes out on the bus.
        this.purchaseHandler.notifyPurchaseCompleted(this.productId, status);
        this.purchaseHandler.eventBus.post(this.billingEvent);
    }

    @Override
    public void onError(Throwable error) {
        // Only the message is logged; the purchase counts as failed with ERROR and no billing
        // event is posted.
        KioskPurchaseHandler.log.warn("Subscription {} not confirmed: {}", this.productId, error.getMessage());
        this.purchaseHandler.notifyPurchaseFailed(this.productId, FailureReason.ERROR);
    }
}
