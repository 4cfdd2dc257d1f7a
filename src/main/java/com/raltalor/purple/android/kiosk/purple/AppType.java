/*
 * fromString matches the exact constant name, case-sensitive, so the resource must read KIOSK or
 * SINGLE_ISSUE.
 */
package com.raltalor.purple.android.kiosk.purple;

/**
 * Kind of app, named by the app_type string resource: a kiosk of publications or a single issue.
 */
public enum AppType {
    KIOSK,
    SINGLE_ISSUE;

    /**
     * Throws IllegalArgumentException for an unknown name.
     */
    public static AppType fromString(String appType) {
        return valueOf(appType);
    }
}
