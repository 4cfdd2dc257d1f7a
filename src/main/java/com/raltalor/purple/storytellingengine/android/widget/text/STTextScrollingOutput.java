/*
 * Adds no fields to its signal output parent, so its parcel constructor only lets the parent read
 * its own data; its creator lives in a separate class.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.STSignalOutput;

/**
 * The scroll offsets of a text widget's content, published while it scrolls (see
 * TextScrollingOutputController).
 */
public class STTextScrollingOutput extends STSignalOutput
{
  public STTextScrollingOutput()
  {
  }

  protected STTextScrollingOutput(Parcel in)
  {
    super(in);
  }

  public static final Parcelable.Creator<STTextScrollingOutput> CREATOR = new STTextScrollingOutputCreator();
}
