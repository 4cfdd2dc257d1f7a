/*
 * Adapts the presenter's loadIssueList to an untyped Rx Func0, for callers that need the issue
 * list produced on demand.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Func0;

/**
 * Func0 that asks the presenter for a value each time it is called. Nothing is cached.
 */
final class IssueListSupplier implements Func0 {
    private final MultiIssueContentPresenterPresenter presenter;

    private IssueListSupplier(MultiIssueContentPresenterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns a raw Func0; the caller decides when and how often the presenter is asked.
     */
    public static Func0 create(MultiIssueContentPresenterPresenter presenter) {
        return new IssueListSupplier(presenter);
    }

    @Override
    public Object call() {
        // Forwards to the presenter on every call, with no caching in between.
        return presenter.loadIssueList();
    }
}
