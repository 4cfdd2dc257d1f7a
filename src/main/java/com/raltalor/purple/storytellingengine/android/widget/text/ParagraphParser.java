/*
 * Decides which tags are block elements and keeps each block on its own lines.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Block elements start and end on their own line.
 */
class ParagraphParser
{
  private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList(
      "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "blockquote"));

  boolean isParagraph(String tag)
  {
    return BLOCKS.contains(tag);
  }

  /**
   * Start and end both end the current line. RenderedText adds a newline only when the text is
   * non-empty and not already at a line start. So "<ul><li>a</li></ul>" gives one break after "a",
   * not several, and a block at the very start adds none.
   */
  void startParagraph(RenderedText text)
  {
    text.endParagraph();
  }

  void endParagraph(RenderedText text)
  {
    text.endParagraph();
  }
}
