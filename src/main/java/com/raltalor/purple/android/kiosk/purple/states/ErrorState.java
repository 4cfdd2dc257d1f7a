/*
 * Singleton PurchaseStatus: with a private constructor, INSTANCE is the only object, so it
 * compares by identity.
 */
package com.raltalor.purple.android.kiosk.purple.states;

import com.raltalor.purple.android.kiosk.PurchaseStatus;

public class ErrorState extends PurchaseStatus {

    public static final ErrorState INSTANCE;

    static {
        INSTANCE = new ErrorState();
    }

    private ErrorState() {
    }
}
