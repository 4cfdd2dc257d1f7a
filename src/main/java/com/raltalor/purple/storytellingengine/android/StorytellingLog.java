/*
 * Keeps every log message in memory in arrival order and passes each new one to the registered
 * listeners at once, on the appending thread. Messages sit in a copy-on-write list, while
 * listeners sit in a plain HashSet that is copied before each notification.
 */
package com.raltalor.purple.storytellingengine.android;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorytellingLog {

    /**
     * Grows without limit; this class never removes messages.
     */
    private final List<LogMessage> messages = new CopyOnWriteArrayList<>();

    /**
     * A listener added twice is kept once. The copy made in notifyListeners lets a listener remove
     * itself from inside onLogMessage.
     */
    private final Set<LogListener> listeners = new HashSet<>();

    public void append(LogMessage message) {
        this.messages.add(message);
        this.notifyListeners(message);
    }

    public List<LogMessage> getMessages() {
        // A read-only view over the live list, so later appends show up in it. Each iteration
        // works on a snapshot.
        return Collections.unmodifiableList(this.messages);
    }

    public void addListener(LogListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(LogListener listener) {
        this.listeners.remove(listener);
    }

    private void notifyListeners(LogMessage message) {
        for (LogListener l : new HashSet<>(this.listeners)) {
            l.onLogMessage(message);
        }
    }

    public static class LogMessage {

        public enum LogLevel {
            DEBUG, INFO, WARN, ERROR
        }

        private final String tag;

        private final LogLevel level;

        private final String text;

        private final long timestamp;

        public static TextLogMessageBuilder fromText(final String message) {
            return new TextLogMessageBuilder(message);
        }

        /* package */ LogMessage(final String tag, final LogLevel level, final String text) {
            // Taken at construction in milliseconds since the epoch, not when the message is
            // appended.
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
            // Shows only the time of day, in the default time zone, followed by level, tag and
            // text.
            return String.format("[%s][%s][%s] %s", DateFormatUtils.ISO_8601_EXTENDED_TIME_FORMAT.format(this.timestamp), this.level, this.tag, this.text);
        }
    }
}
