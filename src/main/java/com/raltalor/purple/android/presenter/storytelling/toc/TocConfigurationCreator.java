/*
 * Rebuilds TocConfiguration instances from a Parcel through the protected constructor and
 * allocates typed arrays for the platform's Parcelable handling.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.os.Parcel;
import android.os.Parcelable;

final class TocConfigurationCreator implements Parcelable.Creator<TocConfiguration> {
    @Override
    public TocConfiguration createFromParcel(Parcel source) {
        return new TocConfiguration(source);
    }

    @Override
    public TocConfiguration[] newArray(int size) {
        return new TocConfiguration[size];
    }
}
