/*
 * Holds one scrolling output's content offsets: minimum, maximum, absolute and a relative value
 * derived from them. writeValues publishes the four under fixed keys. The setters only store
 * values, so computeRelativeOffset must run after they change for the relative value to match.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.STSignalOutput;
import com.raltalor.purple.storytellingengine.android.widget.WidgetOutputController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetStateWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextScrollingOutputController extends WidgetOutputController
{
  private static final Logger LOG = LoggerFactory.getLogger(TextScrollingOutputController.class);
  private float minOffset;
  private float maxOffset;
  private float relativeOffset;
  private float absoluteOffset;

  public TextScrollingOutputController(STSignalOutput signalOutput)
  {
    super(signalOutput);
  }

  @Override
  public void writeValues(WidgetStateWriter widgetStateWriter)
  {
    widgetStateWriter.putFloat("contentOffsetMin", minOffset);
    widgetStateWriter.putFloat("contentOffsetMax", maxOffset);
    widgetStateWriter.putFloat("contentOffsetRel", relativeOffset);
    widgetStateWriter.putFloat("contentOffsetAbs", absoluteOffset);
  }

  public float getRelativeOffset()
  {
    return relativeOffset;
  }

  public void setMinOffset(float minContentOffset)
  {
    minOffset = minContentOffset;
  }

  public void setMaxOffset(float maxContentOffset)
  {
    maxOffset = maxContentOffset;
  }

  public void setAbsoluteOffset(float absoluteOffset)
  {
    this.absoluteOffset = absoluteOffset;
  }

  /**
   * Example: min 0, max 2000, absolute 500 give 0.25, and an absolute below min gives a negative
   * value. If max equals min the float division gives NaN or an infinity instead of throwing.
   */
  public void computeRelativeOffset()
  {
    relativeOffset = (absoluteOffset - minOffset) / (maxOffset - minOffset);
  }
}
