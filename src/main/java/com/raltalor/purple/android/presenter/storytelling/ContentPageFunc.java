/*
 * Serves as an RxJava map step that turns each element into its page index, and getInstance always
 * returns the one eagerly built instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.Content;

import rx.functions.Func1;

/**
 * Stateless shared mapper that reads getIndex from each Content.
 */
final class ContentPageFunc implements Func1 {
    private static final ContentPageFunc instance = new ContentPageFunc();

    private ContentPageFunc() {
    }

    @Override
    public Object call(Object content) {
        // An element that is not a Content throws ClassCastException.
        return ((Content) content).getIndex();
    }

    public static Func1 getInstance() {
        return instance;
    }
}
