package com.raltalor.purple.storytellingengine.android;

import org.apache.commons.lang3.time.DateFormatUtils;

public class StorytellingLog$LogMessage {

    private final String tag;

    private final StorytellingLog$LogMessage$LogLevel level;

    private final String text;

    private final long timestamp;

    public static TextLogMessageBuilder fromText(final String message) {
        return new TextLogMessageBuilder(message);
    }

    /* package */ StorytellingLog$LogMessage(final String tag, final StorytellingLog$LogMessage$LogLevel level, final String text) {
        // Creation time in epoch milliseconds, set here rather than passed in.
        this.timestamp = System.currentTimeMillis();
        this.tag = tag;
        this.level = level;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        // Tag "net" and text "timeout" give "[<time>][<level>][net] timeout".
        return String.format("[%s][%s][%s] %s", DateFormatUtils.ISO_8601_EXTENDED_TIME_FORMAT.format(this.timestamp), this.level, this.tag, this.text);
    }
}
