/*
 * Shared stateless RxJava error action that logs a status-check failure as a warning, with its
 * message and stack trace, under AppGuardCheckTask's logger. It does not notify any callback.
 */
package com.raltalor.purple.android.app.purple;

import rx.functions.Action1;

final class ErrorLogAction implements Action1 {

    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object t) {
        Throwable error = (Throwable) t;
        AppGuardCheckTask.log.warn("Could not check app status: {}", error.getMessage(), error);
    }
}
