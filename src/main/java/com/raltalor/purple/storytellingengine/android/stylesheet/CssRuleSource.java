/*
 * Parses the stage's stylesheet text with a CSS 2.1 SAC parser and lets a document handler react
 * to each rule as it is read. startSelector resolves the rule's id selectors to widget styles,
 * creating a style where a widget has none. property then writes each supported declaration into
 * all of those styles. Styles are changed while parsing runs, so rules read before an error keep
 * their effect.
 */
package com.raltalor.purple.storytellingengine.android.stylesheet;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;
import com.steadystate.css.parser.HandlerBase;
import com.steadystate.css.parser.SACParserCSS21;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Locator;
import org.w3c.css.sac.SelectorList;

/**
 * Styles widgets from the CSS rules of the stage's stylesheet: a rule "#id { ... }" gives the widget with
 * that id its background-color, border-color, border-width and text-shadow ("dx dy blur color"); later
 * rules add to earlier ones. Read with cssparser's SAC parser, which needs no org.w3c.dom.css (that CSS
 * object model comes with the JVM but is absent on Android).
 */
public class CssRuleSource implements CssSource {

    private static final Logger LOG = LoggerFactory.getLogger(CssRuleSource.class);

    @Override
    public void applyTo(final STStage stage) {
        // A stage without stylesheet text is left as it is, and no parser is created.
        if (TextUtils.isEmpty(stage.getStylesheet())) {
            return;
        }
        final SACParserCSS21 parser = new SACParserCSS21();
        parser.setDocumentHandler(new RuleHandler(stage));
        try {
            parser.parseStyleSheet(new InputSource(new StringReader(stage.getStylesheet())));
        } catch (IOException e) {
            LOG.warn("Could not read the stylesheet of stage {}", stage.getId(), e);
        }
    }

    /**
     * Collects the styles of the widgets a rule selects and sets its properties on them.
     */
    private static final class RuleHandler extends HandlerBase {

        private final STStage stage;

        /**
         * Styles of the rule being read; refilled at each startSelector and used by every property
         * call that follows it.
         */
        private final List<STStyle> selected = new ArrayList<>();

        RuleHandler(final STStage stage) {
            this.stage = stage;
        }

        @Override
        public void startSelector(final SelectorList selectors, final Locator locator) {
            selected.clear();
            for (int index = 0; index < selectors.getLength(); index++) {
                // Only a selector of the form "#id" can match: for "#title, p" only the widget
                // with id title is styled. Any other selector, or an id no widget has, adds
                // nothing.
                final String selector = selectors.item(index).toString();
                final STAbstractWidget widget = selector.startsWith("#") ? findWidget(selector.substring(1)) : null;
                if (widget != null) {
                    // A widget without a style gets a fresh one, so the rule's properties have
                    // somewhere to go.
                    if (widget.getStyle() == null) {
                        widget.setStyle(new STStyle());
                    }
                    selected.add(widget.getStyle());
                }
            }
        }

        @Override
        public void property(final String name, final LexicalUnit value, final boolean important, final Locator locator) {
            final List<String> units = new ArrayList<>();
            // The value's lexical units are turned into strings in order; "2px 3px 4px red" gives
            // four entries.
            for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
                units.add(unit.toString());
            }
            for (STStyle style : selected) {
                // Each property overwrites only its own field, so a later rule changes what it
                // names and leaves the rest. Other property names are ignored.
                switch (name) {
                    case "background-color":
                        style.setBackgroundColor(units.get(0));
                        break;
                    case "border-color":
                        style.setBorderColor(units.get(0));
                        break;
                    case "border-width":
                        style.setBorderWidth(toPixels(units.get(0)));
                        break;
                    case "text-shadow":
                        // Shorthands with any other number of units are skipped. With "2px 3px 4px
                        // red", the offsets are 2 and 3 and the blur is 4. The alpha is the top
                        // byte of the parsed colour, 255, divided by 255, which gives 1. The
                        // unsigned shift keeps an opaque 255 from turning negative.
                        if (units.size() == 4) {
                            style.setTextShadow(toPixels(units.get(0)), toPixels(units.get(1)), toPixels(units.get(2)),
                                    units.get(3), (ColorParser.parseColor(units.get(3)) >>> 24) / 255f);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private STAbstractWidget findWidget(final String id) {
            // The stage can be styled by its own id; it is checked before any scene.
            if (id.equals(stage.getId())) {
                return stage;
            }
            // Scenes are searched in order, and the first widget with the id wins.
            for (STScene scene : stage.getScenes()) {
                for (STAbstractWidget widget : scene.getWidgets()) {
                    if (id.equals(widget.getId())) {
                        return widget;
                    }
                }
            }
            return null;
        }

        /**
         * Strips every "px" and parses the rest: "2px" gives 2, while "1em" or a keyword such as
         * "thin" gives 0.
         */
        private static float toPixels(final String value) {
            try {
                return Float.parseFloat(value.replace("px", "").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
