/*
 * Subclasses pass their action name to the constructor and add attributes through putAttribute.
 * The LinkedHashMap keeps first-insertion order, accepts null values, and replaces the value in
 * place when a key is put again.
 */
package com.raltalor.purple.android.kiosk.analytics.events;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * An analytics action with its attributes, in the order they were put.
 */
public abstract class AnalyticsEvent {

    private final String action;

    private final Map<String, String> attributes = new LinkedHashMap<>();

    protected AnalyticsEvent(String action) {
        this.action = action;
    }

    protected void putAttribute(String key, @Nullable String value) {
        this.attributes.put(key, value);
    }

}
