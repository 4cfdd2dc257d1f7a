/*
 * Lets Android unparcel STOpenFileAction: createFromParcel hands the Parcel to the action's Parcel
 * constructor through fromParcel, and newArray uses arrayOf to allocate an empty typed array of
 * the requested size.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;
import android.os.Parcelable;

final class OpenFileActionCreator implements Parcelable.Creator<STOpenFileAction> {

    @Override
    public STOpenFileAction createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STOpenFileAction[] newArray(int size) {
        return arrayOf(size);
    }

    public STOpenFileAction fromParcel(Parcel in) {
        return new STOpenFileAction(in);
    }

    public STOpenFileAction[] arrayOf(int size) {
        return new STOpenFileAction[size];
    }
}
