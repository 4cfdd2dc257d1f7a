package com.raltalor.purple.storytellingengine.android.widget.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * The text built from HTML: characters with collapsed white space, line breaks and paragraph ends.
 */
class RenderedText
{
  private final SpannableStringBuilder text = new SpannableStringBuilder();
  private final WordBreakChecker wordBreakChecker = new WordBreakChecker();

  void appendText(String chars)
  {
    text.append(wordBreakChecker.collapse(text, chars));
  }

  void appendLineBreak()
  {
    text.append('\n');
  }

  /**
   * Ends the current line unless the text is empty or already at a line start.
   */
  void endParagraph()
  {
    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
      text.append('\n');
    }
  }

  SpannableStringBuilder getText()
  {
    return text;
  }

  /**
   * The text without trailing blanks and line ends.
   */
  Spanned toSpanned()
  {
    int end = text.length();
    while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == ' ')) {
      end--;
    }
    text.delete(end, text.length());
    return text;
  }
}
