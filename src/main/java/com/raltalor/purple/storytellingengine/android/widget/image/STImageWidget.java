/*
 * Image widget data: the clickable-widget fields plus one src string, with widget type "image".
 * ImageWidgetController reads src to load the picture.
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.STClickableWidget;

/**
 * An image widget: a picture file of the content (src, relative to the content), scaled to the widget's
 * box.
 */
public class STImageWidget extends STClickableWidget {

    private String src;

    public STImageWidget() {
    }

    /**
     * src is read after the STClickableWidget fields, matching writeToParcel; a subclass must read
     * its own fields after this one.
     */
    protected STImageWidget(final Parcel in) {
        super(in);
        src = in.readString();
    }

    @Override
    public String getWidgetType() {
        return "image";
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(final String src) {
        this.src = src;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(src);
    }

    /**
     * The platform rebuilds STImageWidget instances from a Parcel through this field.
     */
    public static final Parcelable.Creator<STImageWidget> CREATOR = new Parcelable.Creator<STImageWidget>() {
        @Override
        public STImageWidget createFromParcel(final Parcel source) {
            return new STImageWidget(source);
        }

        @Override
        public STImageWidget[] newArray(final int size) {
            return new STImageWidget[size];
        }
    };
}
