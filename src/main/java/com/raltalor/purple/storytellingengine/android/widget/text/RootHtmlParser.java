/*
 * Builds styled text from TagSoup's SAX events. Every element, even one with no style, pushes one
 * span entry on start and pops it on end, so the open and close calls stay paired. An element's
 * properties come from TAG_STYLES, then its stylesheet rule and style attribute, which override
 * them. SpanStyleParser turns them into spans. Block tags end the line before their spans open and
 * after they close, so a paragraph's spans cover only its own text.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives the SAX events of the HTML and builds the styled text: the base style of the rules over all,
 * each element styled by its tag, stylesheet rule and style attribute, links as URL spans.
 */
class RootHtmlParser extends DefaultHandler
{
  /**
   * Built-in defaults per tag, written as inline style text so they go through the same parser and
   * can be overridden.
   */
  private static final Map<String, String> TAG_STYLES = new HashMap<>();

  static {
    TAG_STYLES.put("b", "font-weight: bold");
    TAG_STYLES.put("strong", "font-weight: bold");
    TAG_STYLES.put("i", "font-style: italic");
    TAG_STYLES.put("em", "font-style: italic");
    TAG_STYLES.put("u", "text-decoration: underline");
    TAG_STYLES.put("s", "text-decoration: line-through");
    TAG_STYLES.put("h1", "font-weight: bold; font-size: 32px");
    TAG_STYLES.put("h2", "font-weight: bold; font-size: 24px");
    TAG_STYLES.put("h3", "font-weight: bold; font-size: 19px");
  }

  private final RenderedText text = new RenderedText();
  private final SpanStore spanStore = new SpanStore();
  private final ParagraphParser paragraphParser = new ParagraphParser();
  private final TextStyleParser textStyleParser;
  private final SpanStyleParser spanStyleParser;
  private final TextStyleRules rules;

  RootHtmlParser(TextStyleParser textStyleParser, SpanStyleParser spanStyleParser, TextStyleRules rules)
  {
    this.textStyleParser = textStyleParser;
    this.spanStyleParser = spanStyleParser;
    this.rules = rules;
  }

  @Override
  public void startDocument()
  {
    // The base size and colour are opened first, under every element, and closed in endDocument,
    // so they cover the whole text.
    spanStore.open(text.getText(), new ArrayList<Object>(Arrays.asList(
        new AbsoluteSizeSpan(rules.getDefaultFontSize(), true), new ForegroundColorSpan(rules.getDefaultColor()))));
  }

  @Override
  public void endDocument()
  {
    spanStore.close(text.getText());
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    // The name is lowercased, so "BR" and "br" match the same tag.
    String tag = localName.toLowerCase();
    // The break is added before the element's spans open, and br still pushes its own
    // (empty-range) entry, which endElement pops.
    if ("br".equals(tag)) {
      text.appendLineBreak();
    }
    if (paragraphParser.isParagraph(tag)) {
      // Ending the line before opening spans makes a block's spans start at the new line.
      paragraphParser.startParagraph(text);
    }
    Map<String, String> properties = InlineStyleParser.parse(TAG_STYLES.get(tag));
    // The tag defaults go in first and the rule and inline values overwrite them. For <h1
    // style="font-size: 40px"> the map stays in order as bold then 40px.
    properties.putAll(textStyleParser.resolve(tag, attributes.getValue("class"), attributes.getValue("style")));
    List<Object> spans = spanStyleParser.parse(properties);
    // A link span is added only for "a" with an href, so an anchor without one gets styling but no
    // link.
    if ("a".equals(tag) && attributes.getValue("href") != null) {
      spans.add(new URLSpan(attributes.getValue("href")));
    }
    spanStore.open(text.getText(), spans);
  }

  @Override
  public void endElement(String uri, String localName, String qName)
  {
    // Closing before the paragraph break keeps the trailing newline out of the element's spans.
    spanStore.close(text.getText());
    if (paragraphParser.isParagraph(localName.toLowerCase())) {
      paragraphParser.endParagraph(text);
    }
  }

  @Override
  public void characters(char[] ch, int start, int length)
  {
    // White space is collapsed against the text already built, so a run split across several
    // characters() calls still yields one blank.
    text.appendText(new String(ch, start, length));
  }

  Spanned getText()
  {
    // Trailing blanks and newlines are cut from the shared builder itself, so call this only after
    // parsing has ended.
    return text.toSpanned();
  }
}
