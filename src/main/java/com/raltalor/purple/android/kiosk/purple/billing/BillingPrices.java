/*
 * Immutable store price of one product: the numeric price (boxed, so it can be null), its
 * currency, and a display string already formatted.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * The store's price of one product.
 */
public class BillingPrices {

    private final Double price;

    private final String currency;

    private final String formattedPrice;

    public BillingPrices(Double price, String currency, String formattedPrice) {
        this.price = price;
        this.currency = currency;
        this.formattedPrice = formattedPrice;
    }

    public Double getPrice() {
        return this.price;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getFormattedPrice() {
        return this.formattedPrice;
    }
}
