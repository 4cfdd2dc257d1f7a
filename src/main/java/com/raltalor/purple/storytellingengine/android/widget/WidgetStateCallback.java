/*
 * Called from prepare once a widget's content is ready.
 */
package com.raltalor.purple.storytellingengine.android.widget;

public interface WidgetStateCallback {

    void onPrepared();
}
