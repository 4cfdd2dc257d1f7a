/*
 * Opens a new search-results fragment for each submitted query, through the kiosk context; typing
 * alone triggers nothing.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.support.v7.widget.SearchView;

import com.raltalor.purple.android.kiosk.KioskContext;

/**
 * The kiosk's search field: a submitted phrase opens its search results.
 */
public class KioskSearchQueryListener implements SearchView.OnQueryTextListener {

    private final KioskContext kioskContext;

    public KioskSearchQueryListener(final KioskContext kioskContext) {
        this.kioskContext = kioskContext;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        kioskContext.openFragment(KioskSearchFragment.newInstance(query));
        // True tells the SearchView the submit was handled, so it skips its default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // False leaves text changes to the SearchView's default handling; there is no search while
        // typing.
        return false;
    }
}
