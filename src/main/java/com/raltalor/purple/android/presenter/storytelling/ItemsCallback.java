/*
 * Rx next-handler that hands each emitted list to the view's onIssuesLoaded. The list is cast to a
 * List of IssueBase without checking its elements.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.util.List;

import rx.functions.Action1;

final class ItemsCallback implements Action1 {
    private final MultiIssuePresenterView presenter;

    private ItemsCallback(MultiIssuePresenterView presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MultiIssuePresenterView presenter) {
        return new ItemsCallback(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.onIssuesLoaded((List<IssueBase>) value);
    }
}
