/*
 * For each issue id in the response body, ReadingState.INSTANCE is registered with the purchase
 * handler. Then onEntitlementStatusChanged is called on the listener given at construction. On
 * error the failure is only logged, and that listener is never called.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskPurchaseListener;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;
import com.raltalor.purple.android.kiosk.purple.states.ReadingState;

import retrofit2.Response;

import rx.SingleSubscriber;

/**
 * Grants the issues the subscription server lists for the entitlement and tells the one listener
 * that asked.
 */
final class EntitlementCheckSubscriber extends SingleSubscriber<Response<SubscriptionStatusResponse>> {

    private final KioskPurchaseHandler purchaseHandler;

    private final KioskPurchaseListener listener;

    EntitlementCheckSubscriber(KioskPurchaseHandler purchaseHandler, KioskPurchaseListener listener) {
        this.purchaseHandler = purchaseHandler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<SubscriptionStatusResponse> response) {
        // Every id is registered before the listener is told, so the listener sees all granted
        // issues at once.
        for (String issueId : response.body().getIssueIds()) {
            this.purchaseHandler.addListener(issueId, ReadingState.INSTANCE);
        }
        this.listener.onEntitlementStatusChanged();
    }

    @Override
    public void onError(Throwable error) {
        KioskPurchaseHandler.log.warn("Entitlement check failed: {}", error.getMessage());
    }
}
