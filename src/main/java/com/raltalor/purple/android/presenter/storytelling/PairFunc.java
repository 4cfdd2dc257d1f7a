/*
 * Combines a String and an Integer into an Android support Pair, as an RxJava Func2 shared through
 * one stateless instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.util.Pair;

import rx.functions.Func2;

final class PairFunc implements Func2 {
    private static final PairFunc instance = new PairFunc();

    private PairFunc() {
    }

    @Override
    public Object call(Object first, Object second) {
        // Arguments of other types throw ClassCastException.
        return Pair.create((String) first, (Integer) second);
    }

    public static Func2 getInstance() {
        return instance;
    }
}
