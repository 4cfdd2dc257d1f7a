/*
 * Reads one marker per call from a parcel and makes typed arrays of null entries for Android's
 * parcel machinery.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds markers through the STMarker parcel constructor.
 */
final class STMarkerCreator implements Parcelable.Creator<STMarker>
{
  @Override
  public STMarker createFromParcel(Parcel source)
  {
    return new STMarker(source);
  }

  @Override
  public STMarker[] newArray(int size)
  {
    return new STMarker[size];
  }
}
