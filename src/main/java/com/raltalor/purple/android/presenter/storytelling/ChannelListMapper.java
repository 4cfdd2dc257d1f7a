/*
 * Stateless Rx mapping function, shared as a single instance, that replaces each emitted raw list
 * with the result of MultiIssueContentPresenterPresenter.getIssues on it.
 */
package com.raltalor.purple.android.presenter.storytelling;

import java.util.List;

import rx.functions.Func1;

final class ChannelListMapper implements Func1 {
    private static final ChannelListMapper INSTANCE = new ChannelListMapper();

    private ChannelListMapper() {}

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        return MultiIssueContentPresenterPresenter.getIssues((List) value);
    }
}
