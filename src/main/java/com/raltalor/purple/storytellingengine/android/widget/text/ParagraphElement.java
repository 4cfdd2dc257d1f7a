/*
 * A paragraph element: tag "p" with content that starts empty.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

class ParagraphElement extends MarkupElement
{
  ParagraphElement()
  {
    this("");
  }

  private ParagraphElement(String content)
  {
    super("p", content);
  }
}
