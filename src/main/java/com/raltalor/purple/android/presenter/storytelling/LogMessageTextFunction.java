/*
 * Guava function that maps a log message to its text; LogListMapper uses it.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.google.common.base.Function;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import javax.annotation.Nullable;

class LogMessageTextFunction implements Function {

    @Override
    public @Nullable Object apply(@Nullable Object input) {
        return getMessageText((StorytellingLog.LogMessage) input);
    }

    @Nullable
    public String getMessageText(@Nullable StorytellingLog.LogMessage logMessage) {
        // A null message maps to null instead of throwing, so null entries in a list stay null.
        return logMessage == null ? null : logMessage.getText();
    }
}
