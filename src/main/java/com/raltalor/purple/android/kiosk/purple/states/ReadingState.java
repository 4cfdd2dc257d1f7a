/*
 * Singleton PurchaseStatus: with a private constructor, INSTANCE is the only object, so it
 * compares by identity.
 */
package com.raltalor.purple.android.kiosk.purple.states;

import com.raltalor.purple.android.kiosk.PurchaseStatus;

public class ReadingState extends PurchaseStatus {

    public static final ReadingState INSTANCE;

    static {
        INSTANCE = new ReadingState();
    }

    private ReadingState() {
    }
}
