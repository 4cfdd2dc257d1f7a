/*
 * An immutable outcome in which a null error means success. Every success shares one instance,
 * while each failure is a new object holding its exception.
 */
package com.raltalor.purple.android.kiosk.subscriptions;

import javax.annotation.Nullable;

/**
 * Outcome of redeeming or removing subscription codes; a failure carries its cause.
 */
public final class SubscriptionCodeResult {

    private static final SubscriptionCodeResult SUCCESS = new SubscriptionCodeResult(null);

    @Nullable
    private final Exception error;

    private SubscriptionCodeResult(@Nullable Exception error) {
        this.error = error;
    }

    public static SubscriptionCodeResult success() {
        return SUCCESS;
    }

    /**
     * Given null, this returns a result that reports success but is not the shared instance.
     */
    public static SubscriptionCodeResult failure(Exception error) {
        return new SubscriptionCodeResult(error);
    }

    public boolean isSuccessful() {
        return this.error == null;
    }

    /**
     * Null for a success.
     */
    @Nullable
    public Throwable getError() {
        // Typed as Throwable, though only an Exception can be stored.
        return this.error;
    }
}
