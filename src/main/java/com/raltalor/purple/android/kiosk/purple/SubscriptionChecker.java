/*
 * Subscription server calls, each an RxJava Single of a Retrofit response. checkStatus sends a
 * typed receipt for a product, checkPurchase checks a product by id alone, and getStatus returns
 * the last status stored for a product, synchronously.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import javax.annotation.Nullable;

import retrofit2.Response;

import rx.Single;

/**
 * Client of the subscription server, which checks store subscriptions, subscription codes and
 * entitlements. A rejected receipt fails with InvalidSubscriptionException; a successful response
 * always has a body.
 */
public interface SubscriptionChecker {

    Single<Response<SubscriptionStatusResponse>> checkStatus(String productId, SubscriptionRegisterRequest request);

    /**
     * The last status received for the product, or null.
     */
    @Nullable
    SubscriptionStatusResponse getStatus(String productId);

    Single<Response<SubscriptionStatusResponse>> checkPurchase(String productId);
}
