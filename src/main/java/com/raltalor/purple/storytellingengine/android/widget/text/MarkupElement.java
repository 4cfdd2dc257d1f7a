/*
 * Base of the markup elements: a tag name and its text content.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

abstract class MarkupElement
{
  protected String tagName;
  protected String content;

  MarkupElement(String tagName, String content)
  {
    this.tagName = tagName;
    this.content = content;
  }
}
