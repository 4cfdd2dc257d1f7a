/*
 * Float sink keyed by name, filled through WidgetOutputController.writeValues.
 */
package com.raltalor.purple.storytellingengine.android.widget;

/**
 * Receives the values a widget output publishes.
 */
public interface WidgetStateWriter {

    void putFloat(String key, float value);
}
