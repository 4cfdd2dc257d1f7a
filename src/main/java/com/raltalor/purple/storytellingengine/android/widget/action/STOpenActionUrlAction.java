/*
 * Carries an action URL string for the host to handle, parcelled after the StorytellingAction base
 * fields.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;

/**
 * Hands an action URL (e.g. "purple://...") to the host's action URL handlers.
 */
public class STOpenActionUrlAction extends StorytellingAction {

    private String url;

    public STOpenActionUrlAction() {
    }

    /**
     * Reads the url after the base fields, mirroring writeToParcel; a null url written with
     * writeString reads back as null.
     */
    protected STOpenActionUrlAction(final Parcel in) {
        super(in);
        url = in.readString();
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

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public static final Creator<STOpenActionUrlAction> CREATOR = new OpenActionUrlActionCreator();
}
