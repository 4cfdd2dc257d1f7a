/*
 * An immutable scrolling setting that holds one direction, X or Y. It compares by that direction
 * and passes through a Parcel as the enum's name.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The scrolling of a widget's content: the direction it scrolls in.
 */
public class ScrollingOptions implements Parcelable {

    public enum ScrollingDirection {
        X, Y
    }

    /**
     * Must be non-null, because hashCode and writeToParcel call methods on it.
     */
    private final ScrollingDirection direction;

    public ScrollingOptions(final ScrollingDirection direction) {
        this.direction = direction;
    }

    protected ScrollingOptions(final Parcel in) {
        // valueOf throws for any name other than X or Y.
        direction = ScrollingDirection.valueOf(in.readString());
    }

    public ScrollingDirection getDirection() {
        return direction;
    }

    @Override
    public boolean equals(final Object o) {
        // Two instances are equal when they hold the same direction, matching hashCode, so two
        // instances built for Y are interchangeable as map keys.
        return this == o || (o instanceof ScrollingOptions && ((ScrollingOptions) o).direction == direction);
    }

    @Override
    public int hashCode() {
        return direction.hashCode();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(direction.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScrollingOptions> CREATOR = new Creator<ScrollingOptions>() {
        @Override
        public ScrollingOptions createFromParcel(final Parcel source) {
            return new ScrollingOptions(source);
        }

        @Override
        public ScrollingOptions[] newArray(final int size) {
            return new ScrollingOptions[size];
        }
    };
}
