/*
 * One page hit of the search answer. The link to the owning IssueSearchResult is transient, so
 * Gson neither writes nor reads it, and it must be set again through setSearchResult after
 * parsing.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

/**
 * A page with hits, by its index in the issue; linked back to its issue's result after the answer
 * arrived.
 */
public class IssuePageResult implements SearchItem {

    private int pageIndex;

    private transient IssueSearchResult searchResult;

    public int getPageIndex() {
        return pageIndex;
    }

    public IssueSearchResult getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(final IssueSearchResult searchResult) {
        this.searchResult = searchResult;
    }
}
