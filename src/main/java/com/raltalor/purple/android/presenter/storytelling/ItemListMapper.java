/*
 * Shared, stateless Rx mapping function that converts an emitted raw list with
 * MultiIssueContentPresenterPresenter.toIssueBases and emits the result in its place.
 */
package com.raltalor.purple.android.presenter.storytelling;

import java.util.List;

import rx.functions.Func1;

final class ItemListMapper implements Func1 {
    private static final ItemListMapper INSTANCE = new ItemListMapper();

    private ItemListMapper() {}

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        return MultiIssueContentPresenterPresenter.toIssueBases((List) value);
    }
}
