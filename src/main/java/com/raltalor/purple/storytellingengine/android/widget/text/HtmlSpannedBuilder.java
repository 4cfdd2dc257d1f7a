/*
 * Parses a widget's HTML string with a supplied SAX reader into styled text, through a root
 * handler that combines a stylesheet-based text style parser, a resource-based span parser and the
 * base style rules. Parse and I/O failures are logged twice, to the class logger and as an error
 * in the engine's log, and they produce empty text.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage.LogLevel;
import com.raltalor.purple.storytellingengine.android.provider.ResourceProvider;
import com.raltalor.purple.storytellingengine.android.provider.StylesheetProvider;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Converts the HTML of a text widget into styled text (see RootHtmlParser); HTML that cannot be read
 * gives an empty text and an entry in the engine log.
 */
public class HtmlSpannedBuilder
{
  private final ResourceProvider resourceProvider;
  private final String html;
  private final StylesheetProvider stylesheetProvider;
  private final TextStyleRules rules;
  private final XMLReader xmlReader;
  private final StorytellingEngine engine;

  public HtmlSpannedBuilder(Context context, ResourceProvider resourceProvider, String html,
                            StylesheetProvider stylesheetProvider, TextStyleRules rules, XMLReader xmlReader,
                            StorytellingEngine engine)
  {
    this.resourceProvider = resourceProvider;
    this.html = html;
    this.stylesheetProvider = stylesheetProvider;
    this.rules = rules;
    this.xmlReader = xmlReader;
    this.engine = engine;
  }

  public Spanned build()
  {
    // A fresh handler on each call keeps text collected by an earlier build out of this result.
    RootHtmlParser handler = new RootHtmlParser(new TextStyleParser(stylesheetProvider),
        new SpanStyleParser(resourceProvider), rules);
    // The reader is shared state: each build swaps in its own handler, so two builds on one reader
    // must not run at the same time.
    xmlReader.setContentHandler(handler);
    try {
      xmlReader.parse(new InputSource(new StringReader(html)));
      // The handler's text is read only after parse has returned, once the whole document has been
      // seen.
      return handler.getText();
    } catch (IOException | SAXException e) {
      HtmlTextParser.LOG.warn("Could not convert text: {}", e.getMessage());
      engine.getLog().append(LogMessage.fromText("Text").setLevel(LogLevel.ERROR).setMessage(e.getMessage()).build());
      return new SpannableString("");
    }
  }
}
