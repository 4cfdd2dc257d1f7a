/*
 * Declares one callback for handing a web fragment's back navigation to another object.
 */
package com.raltalor.purple.android.app.purple;

/**
 * Takes over the back navigation of a web fragment (e.g. the activity or fragment hosting it).
 */
public interface BackListener {

    void goBack();
}
