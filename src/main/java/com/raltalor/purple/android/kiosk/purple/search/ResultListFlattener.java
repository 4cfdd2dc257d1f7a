/*
 * Turns the one sorted list produced by toSortedList back into a stream of single results, so the
 * subscriber can receive them one at a time; a single shared instance is used because it has no
 * state.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class ResultListFlattener implements Func1<List<IssueSearchResult>, Observable<IssueSearchResult>> {

    private static final ResultListFlattener INSTANCE = new ResultListFlattener();

    private ResultListFlattener() {
    }

    public static Func1<List<IssueSearchResult>, Observable<IssueSearchResult>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<IssueSearchResult> call(List<IssueSearchResult> searchResultList) {
        return Observable.from(searchResultList);
    }
}
