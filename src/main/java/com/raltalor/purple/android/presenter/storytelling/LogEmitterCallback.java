/*
 * Rx emitter setup for log messages. For each subscriber it registers a new listener on the
 * StorytellingLog that forwards messages to that subscriber's emitter.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.LogListener;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Receives the log Emitter and feeds it every message the StorytellingLog gets until it is cancelled.
 */
final class LogEmitterCallback implements Action1 {
    private final StorytellingLog log;

    private LogEmitterCallback(StorytellingLog log) {
        this.log = log;
    }

    public static Action1 create(StorytellingLog log) {
        return new LogEmitterCallback(log);
    }

    @Override
    public void call(Object value) {
        Emitter<StorytellingLog.LogMessage> emitter = (Emitter<StorytellingLog.LogMessage>) value;
        LogListener listener = LogMessageListener.create(emitter);
        // The cancellation is set before the listener is added, so unsubscribing removes exactly
        // the listener registered here and messages stop reaching that emitter.
        emitter.setCancellation(LogSubscriptionAction.create(log, listener));
        log.addListener(listener);
    }
}
