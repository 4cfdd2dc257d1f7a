/*
 * Lets the results adapter hand a SearchResults object back to the fragment's showSearchResults
 * without knowing the fragment's type; any other object passed to accept throws a
 * ClassCastException.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.commons.ResultConsumer;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;

final class SearchResultsCallbackAdapter implements ResultConsumer {

    private final KioskSearchFragment fragment;

    private SearchResultsCallbackAdapter(KioskSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(KioskSearchFragment fragment) {
        return new SearchResultsCallbackAdapter(fragment);
    }

    @Override
    public void accept(Object searchResults) {
        fragment.showSearchResults((SearchResults) searchResults);
    }
}
