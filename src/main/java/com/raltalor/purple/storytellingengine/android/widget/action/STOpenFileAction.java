/*
 * Describes opening a content file as parcelable data: a relative path, a display Mode defaulting
 * to MODAL, and dismissible and autoOpen flags, written after the base action fields.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;

/**
 * Opens a file of the content (path relative to the content) in the host's browser view.
 */
public class STOpenFileAction extends StorytellingAction {

    public enum Mode {
        MODAL, EMBEDDED
    }

    private String path;
    private Mode mode = Mode.MODAL;
    private boolean dismissible;
    private boolean autoOpen;

    public STOpenFileAction() {
    }

    /**
     * Order must match writeToParcel: path, mode name, then two flag bytes. Mode.valueOf throws on
     * a null name or on any name other than MODAL or EMBEDDED.
     */
    protected STOpenFileAction(final Parcel in) {
        super(in);
        path = in.readString();
        mode = Mode.valueOf(in.readString());
        dismissible = in.readByte() != 0;
        autoOpen = in.readByte() != 0;
    }

    /**
     * Handled by the host.
     */
    @Override
    public boolean isAnimated() {
        return true;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(final Mode mode) {
        this.mode = mode;
    }

    public boolean getDismissible() {
        return dismissible;
    }

    public void setDismissible(final boolean dismissible) {
        this.dismissible = dismissible;
    }

    public boolean getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(final boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
        // mode is written by name, so it must not be null here; the MODAL default holds unless
        // setMode is called with null.
        dest.writeString(mode.name());
        dest.writeByte((byte) (dismissible ? 1 : 0));
        dest.writeByte((byte) (autoOpen ? 1 : 0));
    }

    public static final Creator<STOpenFileAction> CREATOR = new OpenFileActionCreator();
}
