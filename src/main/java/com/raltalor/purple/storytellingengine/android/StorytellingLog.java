package com.raltalor.purple.storytellingengine.android;

import com.bluejamesbond.text.ConcurrentModifiableLinkedList;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StorytellingLog {

    private final List<StorytellingLog$LogMessage> messages = new ConcurrentModifiableLinkedList<>();

    /**
     * Not synchronized. A listener added twice is kept once.
     */
    private final Set<StorytellingLogListener> listeners = new HashSet<>();

    public void append(StorytellingLog$LogMessage message) {
        // Stored before notifying, so a listener that reads getMessages already sees it.
        this.messages.add(message);
        this.notifyListeners(message);
    }

    public List<StorytellingLog$LogMessage> getMessages() {
        // A read-only view of the live list, so later appends show through.
        return Collections.unmodifiableList(this.messages);
    }

    public void addListener(StorytellingLogListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(StorytellingLogListener listener) {
        this.listeners.remove(listener);
    }

    private void notifyListeners(StorytellingLog$LogMessage message) {
        // Iterates a copy, so listeners may remove themselves during the callback.
        for (StorytellingLogListener l : new HashSet<>(this.listeners)) {
            l.onLogMessage(message);
        }
    }
}
