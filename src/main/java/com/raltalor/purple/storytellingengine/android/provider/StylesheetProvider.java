package com.raltalor.purple.storytellingengine.android.provider;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.steadystate.a.a.a.a.l;
import com.steadystate.a.a.b.a.g;
import com.steadystate.a.a.b.a.h;
import com.steadystate.a.a.b.a.i;
import com.steadystate.a.a.b.a.j;
import com.steadystate.a.a.b.a.k;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one stylesheet loaded at construction and looks up widget styles in it.
 */
public class StylesheetProvider {

    private static final Logger logger = LoggerFactory.getLogger(StylesheetProvider.class);

    private k stylesheet;

    public StylesheetProvider(StorytellingEngine engine) {
        ContentProvider contentProvider = engine.getConfiguration().getContentProvider();
        String stylesheetPath = engine.getConfiguration().getStylesheetPath();
        // The stylesheet stays null when no path is set, the file is absent or reading fails;
        // getStyle then returns null.
        if (!TextUtils.isEmpty(stylesheetPath) && contentProvider.exists2(stylesheetPath)) {
            try {
                InputStream stylesheetStream = contentProvider.openStream(stylesheetPath);
                this.loadStylesheet(stylesheetStream);
            } catch (IOException e) {
                logger.error("Could not set stylesheet: {}", e.getMessage());
            }
        }
    }

    public i getStyle(String widgetName, String widgetClass) {
        return this.findStyle(this.stylesheet, widgetName, widgetClass);
    }

    private i findStyle(@Nullable k sheet, String widgetName, String widgetClass) {
        if (sheet != null) {
            h rules = sheet.e();
            int len = rules.b();
            // Rules are tried in sheet order and the first match wins.
            for (int i = 0; i < len; i++) {
                g rule = rules.a(i);
                // only style rules are matched
                if (rule.b() == 1) {
                    i style = this.matchRule(widgetName, widgetClass, (j) rule);
                    if (style != null) {
                        return style;
                    }
                }
            }
        }

        return null;
    }

    private i matchRule(String widgetName, String widgetClass, j rule) {
        i style = null;
        String selector = rule.d();

        // A bare selector like "button" matches only a widget named "button" that has no class.
        if (selector.equals(widgetName) && TextUtils.isEmpty(widgetClass)) {
            style = rule.e();
        } else if (selector.contains(".")) {
            String[] sel = selector.split("\\.");
            // "button.primary" matches name "button" with class "primary"; a selector with more
            // dots, like "a.b.c", never matches.
            if (sel.length == 2 && sel[0].equals(widgetName) && sel[1].equals(widgetClass)) {
                style = rule.e();
            }
        }

        return style;
    }

    private void loadStylesheet(InputStream stream) {
        try {
            this.stylesheet = this.parseStylesheet(new InputStreamReader(stream, "UTF-8"));
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        } finally {
            // The stream is closed here whether or not parsing succeeds.
            IOUtils.closeQuietly(stream);
        }
    }

    private k parseStylesheet(Reader reader) throws IOException {
        com.steadystate.css.parser.c cssParser = new com.steadystate.css.parser.c();
        return cssParser.a(new l(reader), null, null);
    }

}
