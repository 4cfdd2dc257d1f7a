/*
 * Parcelable pair of an event type and its ordered list of actions. equals, hashCode and the
 * parcel form cover both, and callers fill the shared actions list after construction.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;

import java.util.ArrayList;
import java.util.List;

/**
 * An event of a widget ("enter", "tap", "scrollytelling", "swipe_left" ...) with the actions it
 * triggers.
 */
public class STEvent implements Parcelable {

    private final String type;

    /**
     * The reference is final but the content is mutable; the order of the actions survives parcels
     * and counts in equals.
     */
    private final List<StorytellingAction> actions;

    public STEvent(final String type) {
        this.type = type;
        this.actions = new ArrayList<>();
    }

    protected STEvent(final Parcel in) {
        type = in.readString();
        actions = new ArrayList<>();
        // Actions come back in the order they were written, each as the Parcelable subclass that
        // was written, using StorytellingAction's class loader.
        in.readList(actions, StorytellingAction.class.getClassLoader());
    }

    public String getType() {
        return type;
    }

    /**
     * The live list, filled by the loader.
     */
    public List<StorytellingAction> getActions() {
        return actions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final STEvent that = (STEvent) o;
        return (type != null ? type.equals(that.type) : that.type == null) && actions.equals(that.actions);
    }

    @Override
    public int hashCode() {
        return 31 * (type != null ? type.hashCode() : 0) + actions.hashCode();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(type);
        // writeList records each action's class with its data, which lets readList rebuild the
        // right subclass.
        dest.writeList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its name when it rebuilds events, and STAbstractWidget's parcel
     * constructor uses it for its event list.
     */
    public static final Creator<STEvent> CREATOR = new Creator<STEvent>() {
        @Override
        public STEvent createFromParcel(final Parcel source) {
            return new STEvent(source);
        }

        @Override
        public STEvent[] newArray(final int size) {
            return new STEvent[size];
        }
    };
}
