/*
 * Rx error handler that ignores the throwable it receives and only reports the failure to the view
 * through onLoadFailed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

final class ErrorCallback implements Action1 {
    private final MultiIssuePresenterView presenter;

    private ErrorCallback(MultiIssuePresenterView presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MultiIssuePresenterView presenter) {
        return new ErrorCallback(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.onLoadFailed();
    }
}
