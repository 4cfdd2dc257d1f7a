/*
 * Gson fills the index and navigation fields by name. Navigation stays null when it is absent, and
 * BundleUtils.getNavigation passes that null on.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import javax.annotation.Nullable;

/**
 * The index of a content package (an issue): its contents and the table of contents. Read from the
 * package's bundle.json by ContentBundleLoader; parcelled as that JSON.
 */
public class ContentBundle implements Parcelable {

    /**
     * Not marked nullable, yet Gson leaves it null when the JSON has no index.
     */
    private Index index;

    @Nullable
    private Navigation navigation;

    public Index getIndex() {
        return index;
    }

    @Nullable
    public Navigation getNavigation() {
        return navigation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects are written inside the same JSON string, so Index and Navigation need no
        // Parcelable of their own.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ContentBundle> CREATOR = new Creator<ContentBundle>() {
        @Override
        public ContentBundle createFromParcel(Parcel source) {
            // Reverses writeToParcel with a fresh default Gson; both sides must use the same Gson
            // settings for the fields to round-trip.
            return new Gson().fromJson(source.readString(), ContentBundle.class);
        }

        @Override
        public ContentBundle[] newArray(int size) {
            return new ContentBundle[size];
        }
    };
}
