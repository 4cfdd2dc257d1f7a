/*
 * Immutable record of a successful store purchase flow: the product id, and whether the product is
 * a subscription or an in-app purchase.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * A purchase flow of the store finished successfully; also posted on the kiosk event bus.
 */
public class BillingEvent {

    private final String productId;

    private final PurchaseKind kind;

    public BillingEvent(String productId, PurchaseKind kind) {
        this.productId = productId;
        this.kind = kind;
    }

    public String getProductId() {
        return this.productId;
    }

    public PurchaseKind getKind() {
        return this.kind;
    }
}
