package com.raltalor.purple.storytellingengine.android.widget.text;

/**
 * Collapses white space as HTML does: a run of blanks and line ends becomes one blank, and no blank
 * starts a line or follows another blank. No-break spaces stay.
 */
class WordBreakChecker
{
  String collapse(CharSequence before, String chars)
  {
    StringBuilder result = new StringBuilder(chars.length());
    boolean afterBreak = before.length() == 0 || isBreak(before.charAt(before.length() - 1));
    for (int i = 0; i < chars.length(); i++) {
      char c = chars.charAt(i);
      if (Character.isWhitespace(c) && c != '\u00a0') {
        if (!afterBreak) {
          result.append(' ');
          afterBreak = true;
        }
      }
      else {
        result.append(c);
        afterBreak = false;
      }
    }
    return result.toString();
  }

  private static boolean isBreak(char c)
  {
    return c == ' ' || c == '\n';
  }
}
