package com.raltalor.purple.storytellingengine.android.widget.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The spans of the open elements. A span is set when its element opens and grows with the text until
 * the element closes, so outer spans stay below inner ones (an inner colour wins).
 */
class SpanStore
{
  private final Deque<Entry> openElements = new ArrayDeque<>();

  void open(SpannableStringBuilder text, List<Object> spans)
  {
    int start = text.length();
    for (Object span : spans) {
      text.setSpan(span, start, start, Spanned.SPAN_MARK_POINT);
    }
    openElements.push(new Entry(start, spans));
  }

  void close(SpannableStringBuilder text)
  {
    Entry entry = openElements.pop();
    int end = text.length();
    for (Object span : entry.spans) {
      if (end > entry.start) {
        text.setSpan(span, entry.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      else {
        text.removeSpan(span);
      }
    }
  }

  private static final class Entry
  {
    final int start;
    final List<Object> spans;

    Entry(int start, List<Object> spans)
    {
      this.start = start;
      this.spans = spans;
    }
  }
}
