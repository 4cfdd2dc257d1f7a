/*
 * A named event whose string attributes are added after construction; toString prints the name
 * followed by the map, so name open with id=7 gives open{id=7}.
 */
package com.raltalor.purple.android.app.tracking.base.event.user;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user action to track: a name and attributes.
 */
public class TrackingEvent {

    private final String name;

    /**
     * LinkedHashMap keeps insertion order in toString; putting an existing key again replaces its
     * value but keeps its position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public TrackingEvent(String name) {
        this.name = name;
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
