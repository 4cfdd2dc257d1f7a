/*
 * Chooses between no animation and a fade when content changes.
 */
package com.raltalor.purple.android.app;

/**
 * Animation used when content is opened or left.
 */
public enum TransitionType {
    NONE,
    FADE
}
