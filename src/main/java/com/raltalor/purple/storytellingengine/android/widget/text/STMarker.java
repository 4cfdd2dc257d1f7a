/*
 * A named marker over a range of text positions that grows as positions are added, with events of
 * various types attached. reset sets start to the largest int and end to the smallest, so the
 * first expandStart and expandEnd calls both take the given values. computeCenter must be called
 * after expanding, because getCenter and the ordering by compareTo read the stored center. Parcels
 * carry the name, start, end and events in that order. Equality and hash use every field.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class STMarker implements Parcelable, Comparable
{
  private String name;
  private int start;
  private int end;
  private int center;
  private int offset;
  private int length;
  private List<STMarkerEvent> events;

  public STMarker()
  {
    events = new ArrayList<>();
    reset();
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    STMarker marker = (STMarker) o;

    if (start != marker.start) return false;
    if (end != marker.end) return false;
    if (center != marker.center) return false;
    if (offset != marker.offset) return false;
    if (length != marker.length) return false;
    if (name != null ? !name.equals(marker.name) : marker.name != null) return false;
    return events != null ? events.equals(marker.events) : marker.events == null;

  }

  @Override
  public int hashCode()
  {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + start;
    result = 31 * result + end;
    result = 31 * result + center;
    result = 31 * result + offset;
    result = 31 * result + length;
    result = 31 * result + (events != null ? events.hashCode() : 0);
    return result;
  }

  /**
   * Orders by center alone, so markers with equal centers compare as 0 even if their ranges
   * differ.
   */
  public int compareByCenter(STMarker stMarker)
  {
    return Integer.valueOf(center).compareTo(stMarker.center);
  }

  @Override
  public int compareTo(Object o)
  {
    // Casts the argument, so comparing with anything but an STMarker throws ClassCastException.
    return compareByCenter((STMarker) o);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Only moves start to a smaller value; after reset any value is smaller than the largest int.
   */
  public void expandStart(int newStart)
  {
    if (start > newStart) {
      start = newStart;
    }
  }

  /**
   * Only moves end to a larger value, mirroring expandStart.
   */
  public void expandEnd(int newEnd)
  {
    if (end < newEnd) {
      end = newEnd;
    }
  }

  public int getCenter()
  {
    return center;
  }

  public void computeCenter()
  {
    // Uses integer division: start 10 and end 31 give 41 / 2 = 20.
    center = (end + start) / 2;
  }

  public int getOffset()
  {
    return offset;
  }

  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  public int getLength()
  {
    return length;
  }

  public void setLength(int length)
  {
    this.length = length;
  }

  /**
   * Returns the first event of that type, or null if none matches.
   */
  public STMarkerEvent findEvent(STMarkerEvent.MarkerEventType markerEventType)
  {
    for (STMarkerEvent event : events) {
      if (event.getType().equals(markerEventType)) {
        return event;
      }
    }
    return null;
  }

  public void addEvent(STMarkerEvent event)
  {
    events.add(event);
  }

  /**
   * Only start and end are reset; name, offset, length, center and events stay.
   */
  public void reset()
  {
    start = Integer.MAX_VALUE;
    end = Integer.MIN_VALUE;
  }

  /**
   * Reads back in the order writeToParcel writes: name, start, end, then the event list.
   */
  protected STMarker(Parcel in)
  {
    name = in.readString();
    start = in.readInt();
    end = in.readInt();
    events = new ArrayList<>();
    in.readList(events, STMarkerEvent.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(name);
    dest.writeInt(start);
    dest.writeInt(end);
    dest.writeList(events);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public static final Creator<STMarker> CREATOR = new STMarkerCreator();
}
