/*
 * Creator behind STKeyFrame.CREATOR: createFromParcel calls the frame's protected Parcel
 * constructor via fromParcel, and newArray returns a null-filled array via arrayOf.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Parcel;
import android.os.Parcelable;

final class STKeyFrameCreator implements Parcelable.Creator<STKeyFrame> {

    @Override
    public STKeyFrame createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STKeyFrame[] newArray(int size) {
        return arrayOf(size);
    }

    public STKeyFrame fromParcel(Parcel in) {
        return new STKeyFrame(in);
    }

    public STKeyFrame[] arrayOf(int size) {
        return new STKeyFrame[size];
    }
}
