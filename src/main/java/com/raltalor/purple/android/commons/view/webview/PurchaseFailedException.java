/*
 * A checked exception that pairs a message with the billing FailureReason, read back through
 * getReason().
 */
package com.raltalor.purple.android.commons.view.webview;

import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;

/**
 * A purchase started from a page failed; the reason is passed on to the page as its error code.
 */
public class PurchaseFailedException extends Exception {

    private final FailureReason reason;

    public PurchaseFailedException(String message, FailureReason reason) {
        super(message);
        // The reason is stored as given, so getReason returns null if null was passed.
        this.reason = reason;
    }

    public FailureReason getReason() {
        return reason;
    }
}
