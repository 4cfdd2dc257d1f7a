/*
 * Immutable record of an owned store purchase: the product id and whether it is a subscription or
 * a single purchase.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * A purchase the store reports as owned by the user.
 */
public class PurchaseEvent {

    private final PurchaseType type;

    private final String productId;

    public PurchaseEvent(PurchaseType type, String productId) {
        this.type = type;
        this.productId = productId;
    }

    public PurchaseType getType() {
        return this.type;
    }

    public String getProductId() {
        return this.productId;
    }
}
