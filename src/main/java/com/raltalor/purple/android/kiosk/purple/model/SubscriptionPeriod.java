/*
 * Names are matched by SubscriptionPeriodTransform, so renaming a constant changes the accepted
 * text.
 */
package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Billing period of a store subscription.
 */
public enum SubscriptionPeriod {
    WEEK,
    MONTH,
    QUARTER,
    HALF_YEAR,
    YEAR
}
