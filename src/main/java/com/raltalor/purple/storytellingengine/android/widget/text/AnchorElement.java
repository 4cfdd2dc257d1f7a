/*
 * An anchor element with tag "a", holding a link target and a label beside the shared content.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

class AnchorElement extends MarkupElement
{
  public String href;
  public String label;

  /**
   * The content starts empty; href and label are stored as given, null included.
   */
  AnchorElement(String href, String label)
  {
    this(href, label, "");
  }

  private AnchorElement(String href, String label, String content)
  {
    super("a", content);
    this.href = href;
    this.label = label;
  }
}
