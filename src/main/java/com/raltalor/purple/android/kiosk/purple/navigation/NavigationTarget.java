/*
 * Gives navigation actions one way to start an intent from the screen.
 */
package com.raltalor.purple.android.kiosk.purple.navigation;

import android.content.Intent;

/**
 * A screen that navigation actions run on.
 */
public interface NavigationTarget {
    void openIntent(Intent intent);
}
