package com.raltalor.purple.android.kiosk.purple;

/**
 * Posted on the kiosk event bus when the status of the subscriptions may have changed.
 */
public class PrintAboStatusEvent {
}
