/*
 * Singleton PurchaseStatus: the private constructor keeps INSTANCE as its only object, so it can
 * be compared by identity.
 */
package com.raltalor.purple.android.kiosk.purple.states;

import com.raltalor.purple.android.kiosk.PurchaseStatus;

public class SubscriptionState extends PurchaseStatus {

    public static final SubscriptionState INSTANCE;

    static {
        INSTANCE = new SubscriptionState();
    }

    private SubscriptionState() {
    }
}
