/*
 * The possible outcomes; AppGuardResponse stores them in parcels by constant name.
 */
package com.raltalor.purple.android.app.purple.status;

/**
 * Outcome of an app-status check. UNKNOWN stands for any unexpected HTTP code.
 */
public enum AppGuardResponseCode {
    OK, FORBIDDEN, UPDATE_REQUIRED, LOCALE_CHANGED, OFFLINE, UNKNOWN
}
