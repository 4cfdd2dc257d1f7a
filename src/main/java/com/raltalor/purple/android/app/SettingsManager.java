package com.raltalor.purple.android.app;

/**
 * App settings; held by the kiosk context (no member is used yet).
 */
public interface SettingsManager {
}
