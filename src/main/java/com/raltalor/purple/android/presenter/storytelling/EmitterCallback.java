package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Receives the Emitter for the issue list and lets the presenter feed it from the kiosk.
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
        presenter.listenForIssueList((Emitter<IssueList>) value);
    }
}
