/*
 * Parcelable so that it can travel in a fragment's arguments; perform receives the screen it acts
 * on.
 */
package com.raltalor.purple.android.kiosk.purple.navigation;

import android.os.Parcelable;

/**
 * A navigation step handed to a kiosk screen in its arguments and performed once it shows.
 */
public interface NavigateAction extends Parcelable {
    void perform(NavigationTarget target);
}
