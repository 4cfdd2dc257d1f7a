/*
 * Returns Boolean true for any non-null input, so as a filter it drops null items. The raw Func1
 * type lets it fit a stream of any element type.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.Content;

import rx.functions.Func1;

/**
 * Stateless, so a single shared instance serves every caller.
 */
final class NonNullFilter implements Func1 {
    private static final NonNullFilter instance = new NonNullFilter();

    private NonNullFilter() {
    }

    @Override
    public Object call(Object content) {
        return content != null;
    }

    public static Func1 getInstance() {
        return instance;
    }
}
