/*
 * Parcel Creator for STOpenWebUrlAction that routes createFromParcel to fromParcel, which calls
 * the action's Parcel constructor, and newArray to arrayOf, which returns an array of the
 * requested size with every slot null.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;
import android.os.Parcelable;

final class OpenWebUrlActionCreator implements Parcelable.Creator<STOpenWebUrlAction> {

    @Override
    public STOpenWebUrlAction createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STOpenWebUrlAction[] newArray(int size) {
        return arrayOf(size);
    }

    public STOpenWebUrlAction fromParcel(Parcel in) {
        return new STOpenWebUrlAction(in);
    }

    public STOpenWebUrlAction[] arrayOf(int size) {
        return new STOpenWebUrlAction[size];
    }
}
