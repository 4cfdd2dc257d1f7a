/*
 * Stateless shared Func1 that passes a Pair to the fragment's static bundle-pair mapping, for use
 * as an Rx map step.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.support.v4.util.Pair;

import rx.functions.Func1;

final class PairMapFunc implements Func1 {

    private static final PairMapFunc INSTANCE = new PairMapFunc();

    private PairMapFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object pair) {
        return KioskIssuePreviewFragment.mapBundlePair((Pair) pair);
    }

}
