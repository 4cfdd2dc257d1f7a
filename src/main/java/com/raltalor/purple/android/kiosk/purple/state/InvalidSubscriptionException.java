/*
 * A checked exception that carries only a message; callers must catch or declare it.
 */
package com.raltalor.purple.android.kiosk.purple.state;

/**
 * The subscription server rejected the receipt.
 */
public class InvalidSubscriptionException extends Exception {

    public InvalidSubscriptionException(String message) {
        super(message);
    }
}
