/*
 * Decides which store flow and price query a product uses.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * Kind of store product: a subscription or a one-time in-app purchase.
 */
public enum PurchaseKind {
    SUBSCRIPTION,
    INAPP
}
