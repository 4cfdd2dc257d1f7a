package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.provider.StylesheetProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * The CSS properties of an element: its stylesheet rule (tag or tag.class), overridden by its style
 * attribute. The rule comes from cssparser as org.w3c.dom.css, which the JVM has and Android lacks.
 */
class TextStyleParser
{
  private final StylesheetProvider stylesheetProvider;

  TextStyleParser(StylesheetProvider stylesheetProvider)
  {
    this.stylesheetProvider = stylesheetProvider;
  }

  Map<String, String> resolve(String tag, @Nullable String cssClass, @Nullable String inlineStyle)
  {
    Map<String, String> properties = new LinkedHashMap<>();
    CSSStyleDeclaration declaration = stylesheetProvider.getStyle(tag, cssClass);
    if (declaration != null) {
      for (int i = 0; i < declaration.getLength(); i++) {
        String name = declaration.item(i);
        properties.put(name, declaration.getPropertyValue(name));
      }
    }
    properties.putAll(InlineStyleParser.parse(inlineStyle));
    return properties;
  }
}
