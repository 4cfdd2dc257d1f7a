/*
 * Callbacks from the app menu: a chance to take over an entry click, and notice of which entries
 * changed.
 */
package com.raltalor.purple.android.app.menu;

import java.util.List;

public interface AppMenuListener {

    /**
     * Returns true when the click was handled; otherwise the entry's action URL is opened.
     */
    boolean onAppMenuEntryClicked(AppMenuEntry entry);

    /**
     * The action URLs of the entries that appeared or disappeared; empty when not known.
     */
    void onAppMenuChanged(List<String> diffActionUrls);
}
