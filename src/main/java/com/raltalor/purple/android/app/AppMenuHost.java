/*
 * Lets callers close the app menu of the host activity and lock or unlock it.
 */
package com.raltalor.purple.android.app;

/**
 * Activity that shows the app menu.
 */
public interface AppMenuHost {

    void closeAppMenu();

    void lockAppMenu();

    void unlockAppMenu();
}
