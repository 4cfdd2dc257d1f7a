/*
 * Collects a level and a message for a fixed tag through chained setters and turns them into a
 * LogMessage; only code in its package can create it.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage.LogLevel;

/**
 * Builds a log message with the tag given to LogMessage.fromText; the level defaults to INFO.
 */
public class TextLogMessageBuilder {

    private final String tag;

    private LogLevel level = LogLevel.INFO;

    /**
     * Stays null if setMessage is never called, and build passes it on as it is.
     */
    private String message;

    TextLogMessageBuilder(final String tag) {
        this.tag = tag;
    }

    public TextLogMessageBuilder setLevel(final LogLevel level) {
        this.level = level;
        return this;
    }

    public TextLogMessageBuilder setMessage(final String message) {
        this.message = message;
        return this;
    }

    /**
     * Each call makes a new LogMessage, so one builder can produce several messages.
     */
    public LogMessage build() {
        return new LogMessage(tag, level, message);
    }
}
