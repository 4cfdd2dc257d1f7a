/*
 * Shared Rx error handler that logs a failed collection of log messages as a warning through the
 * StorytellingFragment logger, with the throwable's message.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action1;

final class ErrorLogCallback implements Action1 {
    private static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    private ErrorLogCallback() {}

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        StorytellingFragment.logger.warn("Could not gather log messages: {}", ((Throwable) value).getMessage(), value);
    }
}
