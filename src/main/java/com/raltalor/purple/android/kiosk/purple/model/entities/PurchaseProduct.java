/*
 * Contract between a sellable entity and the store code. The store reads the product id and the
 * purchasable flag, then writes back the price, currency and formatted price.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import javax.annotation.Nullable;

/**
 * Something sold in the store under a product id; the price is filled in from the store.
 */
public interface PurchaseProduct {

    String getProductId();

    boolean isPurchasable();

    /**
     * Null until the store price was loaded.
     */
    @Nullable
    String getFormattedPrice();

    void setPrice(Double price);

    void setCurrency(String currency);

    void setFormattedPrice(String formattedPrice);
}
