/*
 * Recreates STScriptAction instances from a Parcel for Android's Parcelable mechanism; the Creator
 * methods forward to fromParcel, which runs the action's Parcel constructor, and to arrayOf, which
 * allocates a null-filled array.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;
import android.os.Parcelable;

final class ScriptActionCreator implements Parcelable.Creator<STScriptAction> {

    @Override
    public STScriptAction createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public STScriptAction[] newArray(int size) {
        return arrayOf(size);
    }

    public STScriptAction fromParcel(Parcel in) {
        return new STScriptAction(in);
    }

    public STScriptAction[] arrayOf(int size) {
        return new STScriptAction[size];
    }
}
