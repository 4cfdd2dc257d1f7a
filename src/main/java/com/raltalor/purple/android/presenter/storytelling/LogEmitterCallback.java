package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Receives the log Emitter and passes it, together with the StorytellingLog, to access$11000.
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
        // A value that is not an Emitter fails with ClassCastException.
        StorytellingFragment.access$11000(log, (Emitter<StorytellingLog.LogMessage>) value);
    }
}
