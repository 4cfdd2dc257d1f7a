package com.raltalor.purple.android.app;

/**
 * App settings; held by the kiosk context (it declares no members).
 */
public interface SettingsManager {
}
