/*
 * Log listener that pushes each log message it receives to a single Rx emitter as a next value. It
 * never completes or fails the emitter, so the stream stays open until it is cancelled.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.LogListener;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import rx.Emitter;

final class LogMessageListener implements LogListener {
    private final Emitter emitter;

    private LogMessageListener(Emitter emitter) {
        this.emitter = emitter;
    }

    public static LogListener create(Emitter emitter) {
        return new LogMessageListener(emitter);
    }

    @Override
    public void onLogMessage(StorytellingLog.LogMessage message) {
        emitter.onNext(message);
    }
}
