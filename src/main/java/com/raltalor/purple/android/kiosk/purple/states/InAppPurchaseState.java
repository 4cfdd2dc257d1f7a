package com.raltalor.purple.android.kiosk.purple.states;

import com.raltalor.purple.android.kiosk.PurchaseStatus;

/**
 * Singleton status; INSTANCE is the only instance, so identity comparison works.
 */
public class InAppPurchaseState extends PurchaseStatus {

    public static final InAppPurchaseState INSTANCE;

    static {
        INSTANCE = new InAppPurchaseState();
    }

    private InAppPurchaseState() {
    }
}
