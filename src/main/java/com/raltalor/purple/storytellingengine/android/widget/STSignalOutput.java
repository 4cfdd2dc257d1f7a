/*
 * Abstract Parcelable base that gives each signal output an id; subclasses add the values they
 * publish.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named value output of a widget (for example its scroll offsets), which drives scrollytelling.
 */
public abstract class STSignalOutput implements Parcelable {

    private String id;

    protected STSignalOutput() {
    }

    /**
     * Subclasses call this first, then read their own fields after the ones super.writeToParcel
     * writes.
     */
    protected STSignalOutput(final Parcel in) {
        id = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Equality depends only on the exact class and the id, so subclass fields never make two
        // outputs differ.
        final STSignalOutput that = (STSignalOutput) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
