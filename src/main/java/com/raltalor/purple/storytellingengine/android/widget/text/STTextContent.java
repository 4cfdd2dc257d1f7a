/*
 * Holds one HTML string for a text widget as a Parcelable value that compares by that string, with
 * null allowed throughout.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The HTML text of a text widget.
 */
public class STTextContent implements Parcelable
{
  /**
   * Stays null until setText is called; equals and hashCode treat null as a value, so two empty
   * contents are equal and both hash to 0.
   */
  private String text;

  public STTextContent()
  {
  }

  protected STTextContent(Parcel in)
  {
    // Parcel strings keep null, so a content written with no text reads back with null text.
    text = in.readString();
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    STTextContent that = (STTextContent) o;
    return text != null ? text.equals(that.text) : that.text == null;
  }

  @Override
  public int hashCode()
  {
    return text != null ? text.hashCode() : 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(text);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public static final Creator<STTextContent> CREATOR = new Creator<STTextContent>()
  {
    @Override
    public STTextContent createFromParcel(Parcel source)
    {
      return new STTextContent(source);
    }

    @Override
    public STTextContent[] newArray(int size)
    {
      return new STTextContent[size];
    }
  };
}
