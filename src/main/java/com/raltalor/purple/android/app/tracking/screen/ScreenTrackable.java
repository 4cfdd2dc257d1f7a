package com.raltalor.purple.android.app.tracking.screen;

/**
 * Marks an event that is tracked as a screen view.
 */
public interface ScreenTrackable {
}
