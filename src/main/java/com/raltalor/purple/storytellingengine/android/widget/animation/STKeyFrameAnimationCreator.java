/*
 * Unparcels STKeyFrameAnimation through its protected Parcel constructor, reachable because this
 * class shares its package; newArray goes through arrayOf to allocate a null-filled array of the
 * requested size.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Parcel;
import android.os.Parcelable;

final class STKeyFrameAnimationCreator implements Parcelable.Creator<STKeyFrameAnimation> {

    @Override
    public STKeyFrameAnimation createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STKeyFrameAnimation[] newArray(int size) {
        return arrayOf(size);
    }

    public STKeyFrameAnimation fromParcel(Parcel in) {
        return new STKeyFrameAnimation(in);
    }

    public STKeyFrameAnimation[] arrayOf(int size) {
        return new STKeyFrameAnimation[size];
    }
}
