/*
 * One-method callback that signals a finished load.
 */
package com.raltalor.purple.storytellingengine.android.widget;

public interface LoadCallback {

    void onLoaded();
}
