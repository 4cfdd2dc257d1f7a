package com.raltalor.purple.android.kiosk.purple.entitlement;

/**
 * Posted on the kiosk event bus when the server no longer accepts the stored entitlement.
 */
public class EntitlementInvalidatedEvent {
}
