/*
 * Rebuilds STOpenActionUrlAction objects from a Parcel and allocates empty arrays of them for
 * Android's Parcelable machinery. Both Creator callbacks delegate to the public fromParcel and
 * arrayOf helpers, which can also be called directly.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;
import android.os.Parcelable;

final class OpenActionUrlActionCreator implements Parcelable.Creator<STOpenActionUrlAction> {

    @Override
    public STOpenActionUrlAction createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STOpenActionUrlAction[] newArray(int size) {
        return arrayOf(size);
    }

    public STOpenActionUrlAction fromParcel(Parcel in) {
        return new STOpenActionUrlAction(in);
    }

    public STOpenActionUrlAction[] arrayOf(int size) {
        return new STOpenActionUrlAction[size];
    }
}
