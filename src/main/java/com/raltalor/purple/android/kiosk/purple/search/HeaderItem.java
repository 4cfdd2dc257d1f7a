package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.kiosk.purple.model.network.SearchItem;

/**
 * The header above the special issues' pages.
 */
public class HeaderItem implements SearchItem {
}
