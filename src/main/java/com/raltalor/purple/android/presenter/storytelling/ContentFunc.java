package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.Content;

import rx.functions.Func1;

/**
 * Stateless, so a single shared instance serves every caller.
 */
final class ContentFunc implements Func1 {
    private static final ContentFunc instance = new ContentFunc();

    private ContentFunc() {
    }

    @Override
    public Object call(Object content) {
        return content != null;
    }

    public static Func1 getInstance() {
        return instance;
    }
}
