/*
 * Singleton PurchaseStatus: the private constructor leaves INSTANCE as its only object, so
 * identity comparison works.
 */
package com.raltalor.purple.android.kiosk.purple.states;

import com.raltalor.purple.android.kiosk.PurchaseStatus;

public class DownloadState2 extends PurchaseStatus {

    public static final DownloadState2 INSTANCE;

    static {
        INSTANCE = new DownloadState2();
    }

    private DownloadState2() {
    }
}
