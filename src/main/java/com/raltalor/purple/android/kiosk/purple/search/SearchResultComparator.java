/*
 * Orders issue search results so that special issues come first and all other pairs follow
 * IssueComparator. Example: a special issue compared with a normal one gives -1, the reverse gives
 * 1, and two special or two normal issues are ordered by IssueComparator. It reads the Issue set
 * by SearchResultFilter, so it must only see results that passed that filter.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.IssueComparator;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;

import rx.functions.Func2;

final class SearchResultComparator implements Func2<IssueSearchResult, IssueSearchResult, Integer> {

    private static final SearchResultComparator INSTANCE = new SearchResultComparator();

    private SearchResultComparator() {
    }

    public static Func2<IssueSearchResult, IssueSearchResult, Integer> getInstance() {
        return INSTANCE;
    }

    @Override
    public Integer call(IssueSearchResult searchResult1, IssueSearchResult searchResult2) {
        Issue issue1 = searchResult1.getIssue();
        Issue issue2 = searchResult2.getIssue();

        boolean isSpecialIssue1 = KioskIssueLookup.isSpecialIssue(issue1);
        boolean isSpecialIssue2 = KioskIssueLookup.isSpecialIssue(issue2);

        if (isSpecialIssue1 && !isSpecialIssue2) {
            return -1;
        } else if (!isSpecialIssue1 && isSpecialIssue2) {
            return 1;
        } else {
            return IssueComparator.INSTANCE.compare(issue1, issue2);
        }
    }

}
