/*
 * Callback interface notified once an entitlement login has completed.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface EntitlementLoginListener {
    void onLoginComplete();
}
