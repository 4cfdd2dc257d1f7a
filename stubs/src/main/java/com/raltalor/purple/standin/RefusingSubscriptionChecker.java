/*
 * Stand-in for the subscription server (SubscriptionChecker: store subscriptions, subscription
 * codes, entitlements; the server is not served): it refuses everything. Every status is inactive
 * and grants no issue, and every submitted subscription code is reported invalid.
 */
package com.raltalor.purple.standin;

import com.raltalor.purple.android.kiosk.purple.SubscriptionChecker;
import com.raltalor.purple.android.kiosk.purple.SubscriptionRegisterRequest;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

import rx.Single;

public class RefusingSubscriptionChecker implements SubscriptionChecker {

    private final Map<String, SubscriptionStatusResponse> statuses = new ConcurrentHashMap<>();

    @Override
    public Single<Response<SubscriptionStatusResponse>> checkStatus(final String productId, final SubscriptionRegisterRequest request) {
        final String codes = "subscriptionCode".equals(request.getType()) ? request.getData().get("receipt") : null;
        return refuse(productId, codes);
    }

    @Override
    public SubscriptionStatusResponse getStatus(final String productId) {
        return statuses.get(productId);
    }

    @Override
    public Single<Response<SubscriptionStatusResponse>> checkPurchase(final String productId) {
        return refuse(productId, null);
    }

    private Single<Response<SubscriptionStatusResponse>> refuse(final String productId, final String invalidCodes) {
        return Single.fromCallable(() -> {
            final SubscriptionStatusResponse status = new SubscriptionStatusResponse(false, Collections.emptyList(), invalidCodes);
            statuses.put(productId, status);
            return Response.success(status);
        });
    }
}
