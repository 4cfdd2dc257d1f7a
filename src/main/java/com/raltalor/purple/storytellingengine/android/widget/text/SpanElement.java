/*
 * A span element: tag "span" with content that starts empty.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

class SpanElement extends MarkupElement
{
  SpanElement()
  {
    this("");
  }

  private SpanElement(String content)
  {
    super("span", content);
  }
}
