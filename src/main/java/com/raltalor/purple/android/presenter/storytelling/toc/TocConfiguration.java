/*
 * Holds the table-of-contents display switches and style, and carries them across a Parcel. The
 * parcel constructor reads the four flags as bytes and the style as an int in exactly the order
 * writeToParcel writes them, so the two must always change together.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

public class TocConfiguration implements Parcelable {

    /**
     * Used by the platform to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<TocConfiguration> CREATOR = new TocConfigurationCreator();

    private final boolean tocEnabled;

    private final boolean showPageNumber;

    private final boolean showThumbnails;

    private final boolean showTitles;

    private final TocStyle style;

    public TocConfiguration(boolean tocEnabled, boolean showPageNumber, boolean showThumbnails, boolean showTitles, TocStyle style) {
        this.tocEnabled = tocEnabled;
        this.showPageNumber = showPageNumber;
        this.showThumbnails = showThumbnails;
        this.showTitles = showTitles;
        this.style = style;
    }

    public boolean isTocEnabled() {
        return tocEnabled;
    }

    public boolean isShowPageNumber() {
        return showPageNumber;
    }

    public boolean isShowThumbnails() {
        return showThumbnails;
    }

    public boolean isShowTitles() {
        return showTitles;
    }

    public TocStyle getStyle() {
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TocConfiguration(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only writes 0 or 1.
        this.tocEnabled = in.readByte() != 0;
        this.showPageNumber = in.readByte() != 0;
        this.showThumbnails = in.readByte() != 0;
        this.showTitles = in.readByte() != 0;
        int tmpStyle = in.readInt();
        // -1 stands for a null style; any other value is an ordinal, so reordering TocStyle's
        // constants changes what a written value decodes to.
        this.style = tmpStyle == -1 ? null : TocStyle.values()[tmpStyle];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.tocEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPageNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showThumbnails ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTitles ? (byte) 1 : (byte) 0);
        dest.writeInt(this.style == null ? -1 : this.style.ordinal());
    }
}
