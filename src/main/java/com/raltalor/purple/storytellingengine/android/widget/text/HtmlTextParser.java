/*
 * Turns one HTML string into styled Android text for a text widget. Each parseHtml call makes a
 * new TagSoup XML reader, which reads HTML that is not well-formed XML, and hands it to a new
 * HtmlSpannedBuilder. The builder also gets the markup, the context, the resource and stylesheet
 * providers, the engine and the style rules. The rules object is created once per parser and
 * shared by every call. The logger is package-visible so the span parsing code can report bad
 * values through it.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.content.Context;
import android.text.Spanned;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.provider.ResourceProvider;
import com.raltalor.purple.storytellingengine.android.provider.StylesheetProvider;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Configures and executes a {@link HtmlSpannedBuilder}
 */
public final class HtmlTextParser
{
  static final Logger LOG = LoggerFactory.getLogger(HtmlTextParser.class);
  private final Context context;
  private final ResourceProvider resourceProvider;
  private final StylesheetProvider ruleProvider;

  /**
   * Made once and reused by every parseHtml call on this parser, so any state it gathers outlives
   * a single parse.
   */
  private final TextStyleRules rules = new TextStyleRules();
  private final StorytellingEngine engine;

  public HtmlTextParser(@Nonnull Context context, @Nonnull ResourceProvider resourceProvider,
                        StylesheetProvider ruleProvider, StorytellingEngine engine)
  {
    this.context = context;
    this.resourceProvider = resourceProvider;
    this.ruleProvider = ruleProvider;
    this.engine = engine;
  }

  public Spanned parseHtml(final String html)
  {
    XMLReader xmlReader;
    try {
      // The reader is looked up by class name, so a missing parser library fails here with a
      // SAXException at run time.
      xmlReader = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
    } catch (SAXException e) {
      LOG.error(e.getMessage(), e);
      // Creation failure is logged and rethrown unchecked, so callers get no text and no partial
      // result.
      throw new RuntimeException(e);
    }

    HtmlSpannedBuilder builder = new HtmlSpannedBuilder(context, resourceProvider, html, ruleProvider, rules,
        xmlReader, engine);
    return builder.build();
  }
}
