/*
 * Two-value choice of how a widget view is placed in its scene.
 */
package com.raltalor.purple.storytellingengine.android.widget;

/**
 * ABSOLUTE widgets take their position, size and rotation from the page; MATCH_PARENT widgets fill their
 * scene.
 */
public enum LayoutMode {
    ABSOLUTE, MATCH_PARENT
}
