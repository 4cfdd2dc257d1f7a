/*
 * NOT_NEEDED differs from DONE: no choice was required at all.
 */
package com.raltalor.purple.android.kiosk.purple;

/**
 * Whether the user still has to pick a kiosk category before the kiosk is shown.
 */
public enum CategorySelectionStatus {
    NEEDED,
    DONE,
    NOT_NEEDED
}
