/*
 * The data model of a text widget. It holds the widget's text in an STTextContent, optional
 * scrolling options, hyphenation, vertical fading, line height, and lists of named markers and
 * scrolling outputs. It travels as a Parcelable: writeToParcel and the Parcel constructor handle
 * the parent's fields first, then these fields in the same order. Equality and hash cover all of
 * these plus the parent's.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.STClickableWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STTextWidget extends STClickableWidget
{
  private static final Logger LOG = LoggerFactory.getLogger(STTextWidget.class);
  /**
   * Starts as an empty content; the Parcel constructor replaces it with the one read back.
   */
  private STTextContent content = new STTextContent();
  private ScrollingOptions scrollingOptions;
  private boolean hyphenated;
  private boolean verticalFading;
  private float lineHeight;
  private List<STMarker> markers;
  private List<STTextScrollingOutput> scrollingOutputs;

  /**
   * Only the lists are created here; scrolling options stay null until set.
   */
  public STTextWidget()
  {
    markers = new ArrayList<>();
    scrollingOutputs = new ArrayList<>();
  }

  /**
   * Each read must match the write order in writeToParcel. Booleans travel as one byte each, and
   * any non-zero byte reads as true.
   */
  protected STTextWidget(Parcel in)
  {
    super(in);
    content = in.readParcelable(STTextContent.class.getClassLoader());
    scrollingOptions = in.readParcelable(ScrollingOptions.class.getClassLoader());
    hyphenated = in.readByte() != 0;
    verticalFading = in.readByte() != 0;
    lineHeight = in.readFloat();
    markers = in.createTypedArrayList(STMarker.CREATOR);
    scrollingOutputs = in.createTypedArrayList(STTextScrollingOutput.CREATOR);
  }

  @Override
  public String getWidgetType()
  {
    // The type key this widget reports for itself.
    return "textFrame";
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    STTextWidget that = (STTextWidget) o;

    if (hyphenated != that.hyphenated) return false;
    if (verticalFading != that.verticalFading) return false;
    // Float.compare is used for line height so that equal NaN values also count as equal.
    if (Float.compare(that.lineHeight, lineHeight) != 0) return false;
    if (content != null ? !content.equals(that.content) : that.content != null) return false;
    if (scrollingOptions != null ? !scrollingOptions.equals(that.scrollingOptions) : that.scrollingOptions != null)
      return false;
    if (markers != null ? !markers.equals(that.markers) : that.markers != null) return false;
    return scrollingOutputs != null ? scrollingOutputs.equals(that.scrollingOutputs) : that.scrollingOutputs == null;
  }

  @Override
  public int hashCode()
  {
    int result = super.hashCode();
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + (scrollingOptions != null ? scrollingOptions.hashCode() : 0);
    result = 31 * result + (hyphenated ? 1 : 0);
    result = 31 * result + (verticalFading ? 1 : 0);
    // A zero line height hashes as 0, any other value as its raw float bits.
    result = 31 * result + (lineHeight != +0.0f ? Float.floatToIntBits(lineHeight) : 0);
    result = 31 * result + (markers != null ? markers.hashCode() : 0);
    result = 31 * result + (scrollingOutputs != null ? scrollingOutputs.hashCode() : 0);
    return result;
  }

  /**
   * Text is read from and written to the content object, not held here.
   */
  public String getText()
  {
    return content.getText();
  }

  public void setText(String text)
  {
    content.setText(text);
  }

  public ScrollingOptions getScrollingOptions()
  {
    return scrollingOptions;
  }

  public void setScrollingOptions(ScrollingOptions options)
  {
    scrollingOptions = options;
  }

  public boolean isHyphenated()
  {
    return hyphenated;
  }

  public void setHyphenated(boolean hyphenated)
  {
    this.hyphenated = hyphenated;
  }

  public boolean isVerticalFading()
  {
    return verticalFading;
  }

  public void setVerticalFading(boolean verticalFading)
  {
    this.verticalFading = verticalFading;
  }

  public float getLineHeight()
  {
    return lineHeight;
  }

  public void setLineHeight(float lineHeight)
  {
    this.lineHeight = lineHeight;
  }

  /**
   * Returns the live list, so changes by the caller change this widget.
   */
  public List<STMarker> getMarkers()
  {
    return markers;
  }

  public void addMarker(STMarker marker)
  {
    markers.add(marker);
  }

  /**
   * Linear search that returns the first marker whose name equals the given one, or null if none
   * matches.
   */
  @Nullable
  public STMarker findMarker(@Nullable String name)
  {
    for (STMarker marker : markers) {
      if (marker.getName().equals(name)) {
        return marker;
      }
    }
    return null;
  }

  public List<STTextScrollingOutput> getScrollingOutputs()
  {
    return scrollingOutputs;
  }

  public void addScrollingOutput(STTextScrollingOutput scrollingOutput)
  {
    scrollingOutputs.add(scrollingOutput);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(content, flags);
    dest.writeParcelable(scrollingOptions, flags);
    dest.writeByte((byte) (hyphenated ? 1 : 0));
    dest.writeByte((byte) (verticalFading ? 1 : 0));
    dest.writeFloat(lineHeight);
    dest.writeTypedList(markers);
    dest.writeTypedList(scrollingOutputs);
  }

  /**
   * Used by Parcel readers, such as lists of widgets, to rebuild instances.
   */
  public static final Parcelable.Creator<STTextWidget> CREATOR = new STTextWidgetCreator();
}
