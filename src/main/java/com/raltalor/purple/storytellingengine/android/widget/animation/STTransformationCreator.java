/*
 * Creator behind STTransformation.CREATOR: fromParcel calls the protected Parcel constructor,
 * which reads the nine fields in written order, and arrayOf allocates a null-filled array; the
 * Creator overrides only delegate to them.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Parcel;
import android.os.Parcelable;

final class STTransformationCreator implements Parcelable.Creator<STTransformation> {

    @Override
    public STTransformation createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STTransformation[] newArray(int size) {
        return arrayOf(size);
    }

    public STTransformation fromParcel(Parcel in) {
        return new STTransformation(in);
    }

    public STTransformation[] arrayOf(int size) {
        return new STTransformation[size];
    }
}
