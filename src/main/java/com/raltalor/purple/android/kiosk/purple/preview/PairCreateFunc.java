/*
 * Stateless shared Func2 that packs a content bundle and its file into a Pair, casting both
 * arguments, so an argument of the wrong type fails with ClassCastException.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.commons.bundle.ContentBundle;

import java.io.File;

import rx.functions.Func2;

final class PairCreateFunc implements Func2 {

    private static final PairCreateFunc INSTANCE = new PairCreateFunc();

    private PairCreateFunc() {
    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object bundle, final Object file) {
        return Pair.create((ContentBundle) bundle, (File) file);
    }

}
