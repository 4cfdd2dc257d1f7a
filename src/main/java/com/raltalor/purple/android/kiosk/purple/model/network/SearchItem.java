package com.raltalor.purple.android.kiosk.purple.model.network;

/**
 * A row of the search results: a header, an issue hit or a page hit.
 */
public interface SearchItem {
}
