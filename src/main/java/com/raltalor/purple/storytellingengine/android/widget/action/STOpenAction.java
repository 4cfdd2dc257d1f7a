/*
 * Describes an open-link action as parcelable data: a target string plus three navigation flags,
 * all carried through a Parcel after the StorytellingAction base fields. The host reads them
 * through the getters, and the class itself performs no navigation.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;

/**
 * Opens a link target (a content page, jump-to-element or action URL) in the host.
 */
public class STOpenAction extends StorytellingAction {

    private String target;
    private boolean animated;
    private boolean keepHistory;
    private boolean replaceCurrent;

    public STOpenAction() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, after the base class's own
     * fields; changing either side alone shifts every later value.
     */
    protected STOpenAction(final Parcel in) {
        super(in);
        target = in.readString();
        // Each flag travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        animated = in.readByte() != 0;
        keepHistory = in.readByte() != 0;
        replaceCurrent = in.readByte() != 0;
    }

    /**
     * Handled by the host.
     */
    @Override
    public boolean isAnimated() {
        return true;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(final String target) {
        this.target = target;
    }

    /**
     * Whether the navigation itself is animated.
     */
    public boolean getAnimated() {
        return animated;
    }

    public void setAnimated(final boolean animated) {
        this.animated = animated;
    }

    public boolean getKeepHistory() {
        return keepHistory;
    }

    public void setKeepHistory(final boolean keepHistory) {
        this.keepHistory = keepHistory;
    }

    public boolean getReplaceCurrent() {
        return replaceCurrent;
    }

    public void setReplaceCurrent(final boolean replaceCurrent) {
        this.replaceCurrent = replaceCurrent;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(target);
        dest.writeByte((byte) (animated ? 1 : 0));
        dest.writeByte((byte) (keepHistory ? 1 : 0));
        dest.writeByte((byte) (replaceCurrent ? 1 : 0));
    }

    /**
     * The platform rebuilds instances through this static field; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<STOpenAction> CREATOR = new Creator<STOpenAction>() {
        @Override
        public STOpenAction createFromParcel(final Parcel source) {
            return new STOpenAction(source);
        }

        @Override
        public STOpenAction[] newArray(final int size) {
            return new STOpenAction[size];
        }
    };
}
