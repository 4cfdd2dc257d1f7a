/*
 * Singleton PurchaseStatus: the private constructor makes INSTANCE its sole object, so identity
 * comparison works.
 */
package com.raltalor.purple.android.kiosk.purple.states;

import com.raltalor.purple.android.kiosk.PurchaseStatus;

public class PurchaseState extends PurchaseStatus {

    public static final PurchaseState INSTANCE;

    static {
        INSTANCE = new PurchaseState();
    }

    private PurchaseState() {
    }
}
