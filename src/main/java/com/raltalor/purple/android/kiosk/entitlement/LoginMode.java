/*
 * The enum holds no data of its own; callers choose the mode.
 */
package com.raltalor.purple.android.kiosk.entitlement;

/**
 * Why the entitlement login is shown: opened by the user, or required before the kiosk can be used.
 */
public enum LoginMode {
    MANUAL_LOGIN,
    FORCED_LOGIN
}
