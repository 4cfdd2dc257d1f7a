/*
 * Rx next-handler that stores each emitted list of issues in the presenter's issues field,
 * replacing any earlier list; ItemsSupplier later reads that same field.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.util.List;

import rx.functions.Action1;

final class IssuesAssigner implements Action1 {
    private final MultiIssueContentPresenterPresenter presenter;

    private IssuesAssigner(MultiIssueContentPresenterPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MultiIssueContentPresenterPresenter presenter) {
        return new IssuesAssigner(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.issues = (List<IssueBase>) value;
    }
}
