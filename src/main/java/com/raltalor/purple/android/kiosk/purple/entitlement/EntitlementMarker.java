/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public class EntitlementMarker {
}
