/*
 * Callback interface for a request to log out of the entitlement.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface EntitlementLogoutListener {
    void onLogoutRequested();
}
