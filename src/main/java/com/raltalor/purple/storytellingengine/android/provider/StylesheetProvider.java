/*
 * Loads the configured stylesheet once, through the engine's ContentProvider, and answers style
 * lookups for a widget name and optional class. The constructor opens the stream, loadStylesheet
 * decodes it as UTF-8 and parses it with CSSOMParser, and getStyle reads the parsed sheet from a
 * field. Lookups scan the sheet's style rules in order and return the first declaration whose
 * selector matches, or null.
 */
package com.raltalor.purple.storytellingengine.android.provider;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.steadystate.css.parser.CSSOMParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Holds one stylesheet loaded at construction and looks up widget styles in it.
 * The CSS object model it hands out (org.w3c.dom.css) comes with the JVM but is absent on Android.
 */
public class StylesheetProvider {

    private static final Logger logger = LoggerFactory.getLogger(StylesheetProvider.class);

    private CSSStyleSheet stylesheet;

    public StylesheetProvider(StorytellingEngine engine) {
        ContentProvider contentProvider = engine.getConfig().getContentProvider();
        String stylesheetPath = engine.getConfig().getStylesheetName();
        // Without a configured name or an existing file, nothing is parsed and nothing is logged.
        // The stylesheet then stays null and every getStyle call returns null.
        if (!TextUtils.isEmpty(stylesheetPath) && contentProvider.exists(stylesheetPath)) {
            try {
                this.loadStylesheet(contentProvider.openStream(stylesheetPath));
            } catch (IOException e) {
                logger.error("Could not set stylesheet: {}", e.getMessage());
            }
        }
    }

    public CSSStyleDeclaration getStyle(String widgetName, String widgetClass) {
        return this.findStyle(this.stylesheet, widgetName, widgetClass);
    }

    private CSSStyleDeclaration findStyle(@Nullable CSSStyleSheet sheet, String widgetName, String widgetClass) {
        if (sheet != null) {
            CSSRuleList rules = sheet.getCssRules();
            int len = rules.getLength();
            for (int index = 0; index < len; index++) {
                CSSRule rule = rules.item(index);
                // only style rules are matched
                if (rule.getType() == CSSRule.STYLE_RULE) {
                    CSSStyleDeclaration style = this.matchRule(widgetName, widgetClass, (CSSStyleRule) rule);
                    if (style != null) {
                        return style;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Two selector forms match: the bare widget name when widgetClass is empty, and name.class
     * split on the dot into exactly two parts. For widget "button" with class "primary",
     * "button.primary" splits to ["button","primary"] and matches, while "button" alone does not
     * because a class was given. Selectors with more dots, descendants or commas fail these
     * checks.
     */
    private CSSStyleDeclaration matchRule(String widgetName, String widgetClass, CSSStyleRule rule) {
        CSSStyleDeclaration style = null;
        String selector = rule.getSelectorText();

        if (selector.equals(widgetName) && TextUtils.isEmpty(widgetClass)) {
            style = rule.getStyle();
        } else if (selector.contains(".")) {
            String[] sel = selector.split("\\.");
            if (sel.length == 2 && sel[0].equals(widgetName) && sel[1].equals(widgetClass)) {
                style = rule.getStyle();
            }
        }

        return style;
    }

    /**
     * The stream is closed in the finally block whether parsing succeeds or fails. On an
     * IOException the error is logged and stylesheet keeps its earlier value, which is null during
     * construction.
     */
    private void loadStylesheet(InputStream stream) {
        try {
            this.stylesheet = this.parseStylesheet(new InputStreamReader(stream, "UTF-8"));
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    private CSSStyleSheet parseStylesheet(Reader reader) throws IOException {
        return new CSSOMParser().parseStyleSheet(new InputSource(reader), null, null);
    }

}
