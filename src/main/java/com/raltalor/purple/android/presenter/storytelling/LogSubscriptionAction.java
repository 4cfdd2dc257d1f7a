package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.LogListener;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import rx.functions.Cancellable;

/**
 * Cancellable that pairs a log with the listener registered on it, and removes the listener from
 * the log when cancelled.
 */
final class LogSubscriptionAction implements Cancellable {
    private final StorytellingLog log;

    private final LogListener messageListener;

    private LogSubscriptionAction(StorytellingLog log, LogListener messageListener) {
        this.log = log;
        this.messageListener = messageListener;
    }

    public static Cancellable create(StorytellingLog log, LogListener messageListener) {
        return new LogSubscriptionAction(log, messageListener);
    }

    @Override
    public void cancel() throws Exception 
    {
        // The listener instance passed in must be the same one that was registered on the log.
        log.removeListener(messageListener);
    }
}
