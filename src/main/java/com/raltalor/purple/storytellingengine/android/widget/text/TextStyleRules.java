/*
 * Returns constants, size 16 and black, which a subclass can override to change the starting style
 * of all converted text.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.graphics.Color;

/**
 * The base style of converted text, which the stylesheet and inline styles refine: font size in CSS
 * pixels (shown as dp) and colour.
 */
public class TextStyleRules
{
  public int getDefaultFontSize()
  {
    return 16;
  }

  public int getDefaultColor()
  {
    return Color.BLACK;
  }
}
