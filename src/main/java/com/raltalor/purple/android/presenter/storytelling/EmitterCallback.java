package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Receives the Emitter for the issue list and passes it, with the presenter, to access$11300.
 */
final class EmitterCallback implements Action1 {
    private final MultiIssueContentPresenterPresenter presenter;

    private EmitterCallback(MultiIssueContentPresenterPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MultiIssueContentPresenterPresenter presenter) {
        return new EmitterCallback(presenter);
    }

    @Override
    public void call(Object value) {
        // A value that is not an Emitter fails with ClassCastException. The element type is not
        // checked.
        MultiIssueContentPresenterPresenter.access$11300(presenter, (Emitter<IssueList>) value);
    }
}
