/*
 * Splits an inline style attribute into property names and values, keeping declaration order.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Reads a style attribute ("color: #ff0000; font-size: 18px") into CSS properties by name.
 */
class InlineStyleParser
{
  /**
   * Null gives an empty map. Names are trimmed and lowercased, values only trimmed. A later
   * duplicate name replaces the earlier value but keeps its position.
   */
  static Map<String, String> parse(@Nullable String style)
  {
    Map<String, String> properties = new LinkedHashMap<>();
    if (style != null) {
      for (String declaration : style.split(";")) {
        int colon = declaration.indexOf(':');
        // Skips declarations with no colon or an empty name (colon at 0). Only the first colon
        // splits, so later colons stay in the value.
        if (colon > 0) {
          properties.put(declaration.substring(0, colon).trim().toLowerCase(), declaration.substring(colon + 1).trim());
        }
      }
    }
    return properties;
  }
}
