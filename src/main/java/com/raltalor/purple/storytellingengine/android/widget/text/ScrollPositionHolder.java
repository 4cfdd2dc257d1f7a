package com.raltalor.purple.storytellingengine.android.widget.text;

/**
 * The scrolling output a text view last published and its relative content offset.
 */
class ScrollPositionHolder
{
  private String outputId;
  private float contentOffsetRel;

  String getOutputId()
  {
    return outputId;
  }

  void setOutputId(String outputId)
  {
    this.outputId = outputId;
  }

  float getContentOffsetRel()
  {
    return contentOffsetRel;
  }

  void setContentOffsetRel(float contentOffsetRel)
  {
    this.contentOffsetRel = contentOffsetRel;
  }
}
