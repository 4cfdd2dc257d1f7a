/*
 * Maps CSS text properties to Android spans, one property at a time, in the map's order. Values
 * are trimmed and lowercased before matching. Unknown properties and unmatched values add nothing.
 * A font size that is not a number is logged and skipped. FontSpan swaps in an asset font but
 * keeps the paint's current bold or italic style.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.raltalor.purple.storytellingengine.android.provider.ResourceProvider;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns CSS text properties into spans: color, background-color, font-size (CSS pixels, shown as dp),
 * font-family (the first family, a font of the app's assets), font-weight, font-style, text-decoration
 * and text-align.
 */
class SpanStyleParser
{
  private final ResourceProvider resourceProvider;

  SpanStyleParser(ResourceProvider resourceProvider)
  {
    this.resourceProvider = resourceProvider;
  }

  /**
   * The returned list is new on each call and may be empty, which RootHtmlParser still opens as an
   * entry.
   */
  List<Object> parse(Map<String, String> properties)
  {
    List<Object> spans = new ArrayList<>();
    for (Map.Entry<String, String> property : properties.entrySet()) {
      String value = property.getValue().trim().toLowerCase();
      switch (property.getKey()) {
        case "color":
          spans.add(new ForegroundColorSpan(ColorParser.parseColor(value)));
          break;
        case "background-color":
          spans.add(new BackgroundColorSpan(ColorParser.parseColor(value)));
          break;
        case "font-size":
          try {
            // Only "px" is removed and the number is rounded: "12.6px" gives 13 dp, "18" gives 18,
            // and "1.2em" fails to parse and is only logged.
            spans.add(new AbsoluteSizeSpan(Math.round(Float.parseFloat(value.replace("px", ""))), true));
          } catch (NumberFormatException e) {
            HtmlTextParser.LOG.warn("Unknown font size '{}'", value);
          }
          break;
        case "font-family":
          // Uses the raw value to keep the name's case, takes the first family and drops quotes:
          // "'My Font', serif" becomes My Font. No span is added when the provider returns no
          // typeface.
          String family = property.getValue().split(",")[0].replace("\"", "").replace("'", "").trim();
          Typeface typeface = resourceProvider.getTypeface(family);
          if (typeface != null) {
            spans.add(new FontSpan(typeface));
          }
          break;
        case "font-weight":
          // Numeric weights are compared as text and only three-digit ones count: "700" is bold,
          // "500" is not, and "1000" is skipped for its length.
          if ("bold".equals(value) || "bolder".equals(value) || value.compareTo("600") >= 0 && value.length() == 3) {
            spans.add(new StyleSpan(Typeface.BOLD));
          }
          break;
        case "font-style":
          if ("italic".equals(value) || "oblique".equals(value)) {
            spans.add(new StyleSpan(Typeface.ITALIC));
          }
          break;
        case "text-decoration":
          if (value.contains("underline")) {
            spans.add(new UnderlineSpan());
          }
          if (value.contains("line-through")) {
            spans.add(new StrikethroughSpan());
          }
          break;
        case "text-align":
          // Center maps to ALIGN_CENTER and right to ALIGN_OPPOSITE. Left, justify and anything
          // else fall back to ALIGN_NORMAL.
          spans.add(new AlignmentSpan.Standard("center".equals(value) ? Layout.Alignment.ALIGN_CENTER
              : "right".equals(value) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL));
          break;
        default:
          break;
      }
    }
    return spans;
  }

  /**
   * Draws and measures its text in a font.
   */
  private static final class FontSpan extends MetricAffectingSpan
  {
    private final Typeface typeface;

    FontSpan(Typeface typeface)
    {
      this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint)
    {
      // Drawing uses the same font as measuring, so text is laid out and painted alike.
      updateMeasureState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
      Typeface current = paint.getTypeface();
      // Keeps any bold or italic already on the paint, so a StyleSpan together with this font
      // still shows.
      int style = current != null ? current.getStyle() : Typeface.NORMAL;
      paint.setTypeface(Typeface.create(typeface, style));
    }
  }
}
