/*
 * Parcelable action that carries one page id; the base class's fields come first in the parcel,
 * then the page.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;

/**
 * Opens another page (content id) of the issue in the host.
 */
public class STJumpToPageAction extends StorytellingAction {

    /**
     * Set once; writeString and readString pass null through unchanged.
     */
    private final String page;

    public STJumpToPageAction(final String page) {
        this.page = page;
    }

    protected STJumpToPageAction(final Parcel in) {
        // The base fields are read first, matching writeToParcel, where super writes before the
        // page.
        super(in);
        page = in.readString();
    }

    /**
     * Handled by the host.
     */
    @Override
    public boolean isAnimated() {
        return true;
    }

    public String getPage() {
        return page;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(page);
    }

    /**
     * Rebuilds the action from a parcel; Android looks this field up by its name.
     */
    public static final Creator<STJumpToPageAction> CREATOR = new Creator<STJumpToPageAction>() {
        @Override
        public STJumpToPageAction createFromParcel(final Parcel source) {
            return new STJumpToPageAction(source);
        }

        @Override
        public STJumpToPageAction[] newArray(final int size) {
            return new STJumpToPageAction[size];
        }
    };
}
