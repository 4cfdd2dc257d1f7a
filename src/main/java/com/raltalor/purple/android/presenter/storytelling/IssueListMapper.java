/*
 * Adapts the presenter's findIssues to an untyped Rx mapping step, so a stream of issue lists can
 * be turned into the issues found in each.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.functions.Func1;

/**
 * Func1 that maps an IssueList through the presenter before passing it downstream.
 */
final class IssueListMapper implements Func1 {
    private final MultiIssueContentPresenterPresenter presenter;

    private IssueListMapper(MultiIssueContentPresenterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns a raw Func1, so callers get no compile-time check that the stream carries IssueList
     * values.
     */
    public static Func1 create(MultiIssueContentPresenterPresenter presenter) {
        return new IssueListMapper(presenter);
    }

    @Override
    public Object call(Object value) {
        // A value that is not an IssueList fails with ClassCastException.
        return presenter.findIssues((IssueList) value);
    }
}
