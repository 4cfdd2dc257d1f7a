/*
 * Parcelable creator that rebuilds a text widget through its Parcel constructor, and makes typed
 * arrays.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

final class STTextWidgetCreator implements Parcelable.Creator<STTextWidget>
{
  @Override
  public STTextWidget createFromParcel(Parcel source)
  {
    return new STTextWidget(source);
  }

  @Override
  public STTextWidget[] newArray(int size)
  {
    return new STTextWidget[size];
  }
}
