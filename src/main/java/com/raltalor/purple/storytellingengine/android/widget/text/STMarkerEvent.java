/*
 * Wraps a single enum type, ENTER or EXIT, in a Parcelable value that compares by that type and
 * travels as the constant's name.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of a text marker: the marker entering or leaving the visible text.
 */
public class STMarkerEvent implements Parcelable
{
  public enum MarkerEventType
  {
    ENTER, EXIT
  }

  private final MarkerEventType type;

  public STMarkerEvent(MarkerEventType type)
  {
    this.type = type;
  }

  protected STMarkerEvent(Parcel in)
  {
    // Because the value is read by name, parcels stay valid when the constants are reordered, but
    // valueOf throws IllegalArgumentException for a name that is no longer in the enum.
    type = MarkerEventType.valueOf(in.readString());
  }

  public MarkerEventType getType()
  {
    return type;
  }

  @Override
  public boolean equals(Object o)
  {
    // Two events with the same type are equal, and because the check uses instanceof, a subclass
    // instance can equal a plain one.
    return this == o || (o instanceof STMarkerEvent && ((STMarkerEvent) o).type == type);
  }

  @Override
  public int hashCode()
  {
    return type.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(type.name());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public static final Creator<STMarkerEvent> CREATOR = new Creator<STMarkerEvent>()
  {
    @Override
    public STMarkerEvent createFromParcel(Parcel source)
    {
      return new STMarkerEvent(source);
    }

    @Override
    public STMarkerEvent[] newArray(int size)
    {
      return new STMarkerEvent[size];
    }
  };
}
