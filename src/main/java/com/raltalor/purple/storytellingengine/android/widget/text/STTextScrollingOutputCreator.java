/*
 * Parcelable creator that rebuilds a scrolling output through its Parcel constructor, and makes
 * typed arrays of a given size.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

final class STTextScrollingOutputCreator implements Parcelable.Creator<STTextScrollingOutput>
{
  @Override
  public STTextScrollingOutput createFromParcel(Parcel source)
  {
    return new STTextScrollingOutput(source);
  }

  @Override
  public STTextScrollingOutput[] newArray(int size)
  {
    return new STTextScrollingOutput[size];
  }
}
