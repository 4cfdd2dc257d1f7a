/*
 * Stateless shared Func1 that casts its input to a ValueHolder and hands it to the fragment's
 * static issue-bundle mapping, so it can be used as an Rx map step.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.data.ValueHolder;

import rx.functions.Func1;

final class IssueBundleFunc implements Func1 {

    private static final IssueBundleFunc INSTANCE = new IssueBundleFunc();

    private IssueBundleFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object holder) {
        return KioskIssuePreviewFragment.mapIssueBundle((ValueHolder) holder);
    }

}
