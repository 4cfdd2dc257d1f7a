/*
 * Reuses the app's user tracking event for the reader. addProperty stores each key and value
 * through the base class's putAttribute, so properties and attributes are the same data.
 */
package com.raltalor.purple.android.presenter.tracking;

/**
 * A tracking event of the reader: the app's tracking event, with its attributes called properties.
 */
public class TrackingEvent extends com.raltalor.purple.android.app.tracking.base.event.user.TrackingEvent {

    public TrackingEvent(String name) {
        super(name);
    }

    public void addProperty(String key, String value) {
        putAttribute(key, value);
    }
}
