/*
 * Tells owned subscriptions from single purchases.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * Kind of purchase the store reports as owned.
 */
public enum PurchaseType {
    SUBSCRIPTION,
    SINGLE_PURCHASE
}
