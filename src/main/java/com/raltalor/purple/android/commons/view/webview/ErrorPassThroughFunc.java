package com.raltalor.purple.android.commons.view.webview;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves all callers. Each argument is cast to Throwable
 * and handed to CodeOperations.passError.
 */
final class ErrorPassThroughFunc implements Func1 {
    private static final ErrorPassThroughFunc instance = new ErrorPassThroughFunc();

    private ErrorPassThroughFunc() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return CodeOperations.passError((Throwable) o);
    }
}
