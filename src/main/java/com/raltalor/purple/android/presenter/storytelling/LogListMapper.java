/*
 * Shared Rx mapping function that turns an emitted list of log messages into a list of their
 * texts.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.google.common.collect.Lists;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import java.util.List;

import rx.functions.Func1;

final class LogListMapper implements Func1 {
    private static final LogListMapper INSTANCE = new LogListMapper();

    private LogListMapper() {}

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        // Guava's Lists.transform returns a lazy view, so each text is read from the source list
        // when accessed rather than copied here.
        return Lists.transform((List<StorytellingLog.LogMessage>) value, new LogMessageTextFunction());
    }
}
