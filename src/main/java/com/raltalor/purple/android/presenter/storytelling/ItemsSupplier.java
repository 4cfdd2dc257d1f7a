/*
 * Rx supplier that returns the presenter's issues field at the moment it is called, so it yields
 * whatever IssuesAssigner stored there last.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Func0;

final class ItemsSupplier implements Func0 {
    private final MultiIssueContentPresenterPresenter presenter;

    private ItemsSupplier(MultiIssueContentPresenterPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func0 create(MultiIssueContentPresenterPresenter presenter) {
        return new ItemsSupplier(presenter);
    }

    @Override
    public Object call() {
        return presenter.issues;
    }
}
