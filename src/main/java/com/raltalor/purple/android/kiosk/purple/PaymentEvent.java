package com.raltalor.purple.android.kiosk.purple;

/**
 * Posted on the kiosk event bus when a payment changed what the user may read.
 */
public class PaymentEvent {
}
