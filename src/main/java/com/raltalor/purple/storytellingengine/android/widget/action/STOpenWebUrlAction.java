/*
 * Describes a web-URL open as parcelable data for the host: the URL, where to open it (Target,
 * default INTERNAL), how (Mode, default MODAL) and two display flags. Everything is written after
 * the base action fields and read back in the same order.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;

/**
 * Opens a web URL in the host: INTERNAL in its own browser view (MODAL over the reader or EMBEDDED in
 * it), EXTERNAL in the device browser.
 */
public class STOpenWebUrlAction extends StorytellingAction {

    public enum Target {
        INTERNAL, EXTERNAL
    }

    public enum Mode {
        MODAL, EMBEDDED
    }

    private String url;
    private Target target = Target.INTERNAL;
    private Mode mode = Mode.MODAL;
    private boolean showControls;
    private boolean showToolbar;

    public STOpenWebUrlAction() {
    }

    /**
     * Both enums travel as their names and are rebuilt with valueOf, which throws for a null or
     * unknown name, so target and mode must be non-null when written. The booleans travel as
     * single bytes.
     */
    protected STOpenWebUrlAction(final Parcel in) {
        super(in);
        url = in.readString();
        target = Target.valueOf(in.readString());
        mode = Mode.valueOf(in.readString());
        showControls = in.readByte() != 0;
        showToolbar = in.readByte() != 0;
    }

    /**
     * Handled by the host.
     */
    @Override
    public boolean isAnimated() {
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(final Target target) {
        this.target = target;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(final Mode mode) {
        this.mode = mode;
    }

    public boolean getShowControls() {
        return showControls;
    }

    public void setShowControls(final boolean showControls) {
        this.showControls = showControls;
    }

    public boolean getShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(final boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    /**
     * The write order here (url, target, mode, showControls, showToolbar) is the contract the
     * Parcel constructor reads back. A new field must go in the same position on both sides.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(target.name());
        dest.writeString(mode.name());
        dest.writeByte((byte) (showControls ? 1 : 0));
        dest.writeByte((byte) (showToolbar ? 1 : 0));
    }

    public static final Creator<STOpenWebUrlAction> CREATOR = new OpenWebUrlActionCreator();
}
