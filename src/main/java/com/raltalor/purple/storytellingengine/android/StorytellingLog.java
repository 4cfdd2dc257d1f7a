package com.raltalor.purple.storytellingengine.android;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorytellingLog {

    private final List<StorytellingLog$LogMessage> messages = new CopyOnWriteArrayList<>();

    /**
     * Not synchronized. A listener added twice is kept once.
     */
    private final Set<LogListener> listeners = new HashSet<>();

    public void append(StorytellingLog$LogMessage message) {
        // Stored before notifying, so a listener that reads getMessages already sees it.
        this.messages.add(message);
        this.notifyListeners(message);
    }

    public List<StorytellingLog$LogMessage> getMessages() {
        // A read-only view of the live list, so later appends show through.
        return Collections.unmodifiableList(this.messages);
    }

    public void addListener(LogListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(LogListener listener) {
        this.listeners.remove(listener);
    }

    private void notifyListeners(StorytellingLog$LogMessage message) {
        // Iterates a copy, so listeners may remove themselves during the callback.
        for (LogListener l : new HashSet<>(this.listeners)) {
            l.onLogMessage(message);
        }
    }
}
