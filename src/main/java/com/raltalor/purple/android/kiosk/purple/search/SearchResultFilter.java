package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;

import rx.functions.Func1;

/**
 * Keeps only results whose issue id is an issue of the current kiosk (not a preview or the
 * promotion). As a side effect, it attaches the found Issue to the result for sorting and click
 * handling.
 */
final class SearchResultFilter implements Func1<IssueSearchResult, Boolean> {

    private final KioskSearchFragment fragment;

    private SearchResultFilter(KioskSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1<IssueSearchResult, Boolean> create(KioskSearchFragment fragment) {
        return new SearchResultFilter(fragment);
    }

    @Override
    public Boolean call(IssueSearchResult issueSearchResult) {
        IssueBase issue = KioskIssueLookup.findIssue(fragment.issueKioskManager.getCurrentIssue(), issueSearchResult.getIssueId());
        // if its a normal issue set it to search result for later use
        if (issue instanceof Issue) {
            issueSearchResult.setIssue((Issue) issue);
        }
        return issue instanceof Issue;
    }
}
