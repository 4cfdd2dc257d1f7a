/*
 * Checked exception carrying a message and, in the second form, the underlying cause.
 */
package com.raltalor.purple.android.app.exceptions;

/**
 * The kiosk could not be started or stopped.
 */
public class KioskException extends Exception {

    public KioskException(String message) {
        super(message);
    }

    public KioskException(String message, Throwable cause) {
        super(message, cause);
    }
}
