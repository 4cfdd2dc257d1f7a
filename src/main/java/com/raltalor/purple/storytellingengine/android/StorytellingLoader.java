/*
 * Turns one page file from the config's content provider into an STStage model with an XML pull
 * parser. Parsing is recursive descent: loadStage opens the stream, then readStage, readScene,
 * readSceneWidget, readEvent, readAction and readKeyFrameAnimation each read their element's
 * attributes on its start tag and consume its children. Each returns positioned on its own end
 * tag, so the caller's nextTag loop stays in step. The text, number, decimal and flag helpers
 * apply defaults for absent attributes, and skip drops unknown elements whole.
 */
package com.raltalor.purple.storytellingengine.android;

import android.util.Xml;

import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.STEvent;
import com.raltalor.purple.storytellingengine.android.widget.action.STJumpToPageAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STScriptAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.STKeyFrame;
import com.raltalor.purple.storytellingengine.android.widget.animation.STKeyFrameAnimation;
import com.raltalor.purple.storytellingengine.android.widget.animation.STTransformation;
import com.raltalor.purple.storytellingengine.android.widget.image.STImageWidget;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.actions.STJumpToSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;
import com.raltalor.purple.storytellingengine.android.widget.text.STMarker;
import com.raltalor.purple.storytellingengine.android.widget.text.STTextScrollingOutput;
import com.raltalor.purple.storytellingengine.android.widget.text.STTextWidget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a page file of the content into its stage model. The page is XML:
 * <pre>
 * &lt;stage id name version width height&gt;            (width/height: page size of a scene, default 1024x768)
 *   &lt;stylesheet&gt;#id { background-color: ... }&lt;/stylesheet&gt;
 *   &lt;event type="enter"&gt;actions&lt;/event&gt;
 *   &lt;scene id name&gt;
 *     &lt;textFrame id name left top width height layoutMode rotationX rotationY rotation anchorX anchorY alpha
 *                hyphenated verticalFading lineHeight scrolling="X|Y"&gt;
 *       &lt;text&gt;HTML&lt;/text&gt; &lt;marker name start end/&gt; &lt;scrollingOutput id/&gt; &lt;event type&gt;...&lt;/event&gt;
 *     &lt;/textFrame&gt;
 *     &lt;image src ... (as textFrame)&gt;events&lt;/image&gt;
 *   &lt;/scene&gt;
 * &lt;/stage&gt;
 * </pre>
 * Event types: enter, tap, scrollytelling, swipe_left/right/up/down. Actions:
 * keyFrameAnimation (duration s, targetId, easing, fillMode) of keyFrame (time s, easing, alpha, pivotX,
 * pivotY 0..1, backgroundColor, borderColor) with an optional transformation (translationX/Y, rotationX/Y,
 * rotation, scaleX/Y, zIndex, layer); open (target, animated, keepHistory, replaceCurrent); openWebUrl (url,
 * target INTERNAL|EXTERNAL, mode MODAL|EMBEDDED, showControls, showToolbar); openActionUrl (url); openFile
 * (path, mode, dismissible, autoOpen); script (function); jumpToPage (page); jumpToScene (scene).
 */
public class StorytellingLoader {

    /**
     * Used only to reach the config's content provider for the page stream.
     */
    private final StorytellingEngineImpl engine;

    public StorytellingLoader(final StorytellingEngineImpl engine) {
        this.engine = engine;
    }

    public STStage loadStage(final String pageName, final ExtensionSettings settings) throws Exception {
        // Whatever the parse throws propagates to the caller: XML errors, a NumberFormatException
        // from a bad number, or an IllegalArgumentException from an unknown enum name.
        final InputStream stream = engine.getConfig().getContentProvider().openStream(pageName);
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            // Skips the XML declaration, whitespace and comments up to the root start tag; require
            // then fails with XmlPullParserException unless the root element is stage.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "stage");
            return readStage(parser);
        } finally {
            // Runs on success and failure alike, so the stream never stays open after a failed
            // parse.
            IOUtils.closeQuietly(stream);
        }
    }

    private STStage readStage(final XmlPullParser parser) throws IOException, XmlPullParserException {
        final STStage stage = new STStage();
        final String version = parser.getAttributeValue(null, "version");
        // Must run first: it sets the common attributes with widget defaults, which the next three
        // lines then replace with the stage's own defaults (MATCH_PARENT, 1024 by 768).
        readWidget(parser, stage, version);
        stage.setLayoutMode(LayoutMode.valueOf(text(parser, "layoutMode", LayoutMode.MATCH_PARENT.name())));
        stage.setWidth(number(parser, "width", 1024));
        stage.setHeight(number(parser, "height", 768));
        // All attributes must be read before this: nextTag leaves the start tag, and attributes
        // are only readable there. The loop ends at </stage>, where nextTag returns END_TAG.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "stylesheet":
                    // nextText returns the CSS and leaves the parser on </stylesheet>, as the loop
                    // needs.
                    stage.setStylesheet(parser.nextText());
                    break;
                case "event":
                    // The stage is both the owner and the addressee of its events, so a keyframe
                    // animation here without targetId animates the stage itself.
                    stage.getEvents().add(readEvent(parser, stage.getId(), stage.getId()));
                    break;
                case "scene":
                    stage.getScenes().add(readScene(parser, stage, version));
                    break;
                default:
                    // Unknown children are consumed whole, so later siblings are still read.
                    skip(parser);
                    break;
            }
        }
        return stage;
    }

    private STScene readScene(final XmlPullParser parser, final STStage stage, final String version)
            throws IOException, XmlPullParserException {
        final STScene scene = new STScene();
        // Scenes read only id and name, not the common widget attributes.
        scene.setId(parser.getAttributeValue(null, "id"));
        scene.setName(parser.getAttributeValue(null, "name"));
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            final STAbstractWidget widget = readSceneWidget(parser, stage.getId(), version);
            if (widget != null) {
                // Unknown widgets come back null after being skipped and are left out of the
                // scene.
                scene.getWidgets().add(widget);
            }
        }
        return scene;
    }

    @Nullable
    private STAbstractWidget readSceneWidget(final XmlPullParser parser, final String stageId, final String version)
            throws IOException, XmlPullParserException {
        final STAbstractWidget widget;
        // Type-specific attributes are read here, while the parser is still on the start tag; the
        // shared ones follow in readWidget.
        if ("textFrame".equals(parser.getName())) {
            final STTextWidget textWidget = new STTextWidget();
            textWidget.setHyphenated(flag(parser, "hyphenated"));
            textWidget.setVerticalFading(flag(parser, "verticalFading"));
            // Absent lineHeight is 0.
            textWidget.setLineHeight(decimal(parser, "lineHeight", 0f));
            final String scrolling = parser.getAttributeValue(null, "scrolling");
            if (scrolling != null) {
                // The value must be exactly X or Y; any other spelling throws
                // IllegalArgumentException from valueOf and ends the load.
                textWidget.setScrollingOptions(new ScrollingOptions(ScrollingOptions.ScrollingDirection.valueOf(scrolling)));
            }
            widget = textWidget;
        } else if ("image".equals(parser.getName())) {
            final STImageWidget imageWidget = new STImageWidget();
            imageWidget.setSrc(parser.getAttributeValue(null, "src"));
            widget = imageWidget;
        } else {
            // Logged and skipped, not an error, so a page with unsupported widgets still loads.
            StorytellingEngineImpl.LOGGER.warn("Unknown widget type {} skipped", parser.getName());
            skip(parser);
            return null;
        }
        readWidget(parser, widget, version);
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "event":
                    // Each widget's events are addressed to its stage and default their animation
                    // target to this widget.
                    widget.getEvents().add(readEvent(parser, widget.getId(), stageId));
                    break;
                case "text":
                    ((STTextWidget) widget).setText(parser.nextText());
                    break;
                case "marker":
                    final STMarker marker = new STMarker();
                    marker.setName(parser.getAttributeValue(null, "name"));
                    // number rounds, so start="12.6" gives 13; absent ends are 0.
                    marker.expandStart(number(parser, "start", 0));
                    marker.expandEnd(number(parser, "end", 0));
                    marker.computeCenter();
                    ((STTextWidget) widget).addMarker(marker);
                    // Moves onto </marker>, so the element must be empty for the loop to stay in
                    // step; scrollingOutput below works the same way.
                    parser.nextTag();
                    break;
                case "scrollingOutput":
                    final STTextScrollingOutput output = new STTextScrollingOutput();
                    output.setId(parser.getAttributeValue(null, "id"));
                    ((STTextWidget) widget).addScrollingOutput(output);
                    parser.nextTag();
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return widget;
    }

    private static void readWidget(final XmlPullParser parser, final STAbstractWidget widget, final String version) {
        // A missing id or name stays null.
        widget.setId(parser.getAttributeValue(null, "id"));
        widget.setName(parser.getAttributeValue(null, "name"));
        // Every widget gets its stage's version, since only the stage element carries one.
        widget.setVersion(version);
        // Layout mode must be an exact enum name; absent means ABSOLUTE for widgets, unlike the
        // stage.
        widget.setLayoutMode(LayoutMode.valueOf(text(parser, "layoutMode", LayoutMode.ABSOLUTE.name())));
        widget.setLeft(number(parser, "left", 0));
        widget.setTop(number(parser, "top", 0));
        widget.setWidth(number(parser, "width", 0));
        widget.setHeight(number(parser, "height", 0));
        widget.setRotationX(decimal(parser, "rotationX", 0f));
        widget.setRotationY(decimal(parser, "rotationY", 0f));
        widget.setRotation(decimal(parser, "rotation", 0f));
        // Anchor defaults to 0.5, the widget's centre, and alpha to 1, fully opaque.
        widget.setAnchorX(decimal(parser, "anchorX", 0.5f));
        widget.setAnchorY(decimal(parser, "anchorY", 0.5f));
        widget.setAlpha(decimal(parser, "alpha", 1f));
    }

    /**
     * Actions are addressed to the stage id: the stage handles the actions addressed to it.
     */
    private STEvent readEvent(final XmlPullParser parser, final String widgetId, final String stageId)
            throws IOException, XmlPullParserException {
        // A missing type attribute gives an event with a null type, which ScriptAPI.fireEvent
        // never matches.
        final STEvent event = new STEvent(parser.getAttributeValue(null, "type"));
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // widgetId only serves as the default target of keyframe animations.
            final StorytellingAction action = readAction(parser, widgetId);
            if (action != null) {
                // Every action of the event, whoever owns it, is tagged with the stage id.
                action.setStageId(stageId);
                event.getActions().add(action);
            }
        }
        return event;
    }

    @Nullable
    private StorytellingAction readAction(final XmlPullParser parser, final String widgetId)
            throws IOException, XmlPullParserException {
        final StorytellingAction action;
        switch (parser.getName()) {
            case "keyFrameAnimation":
                // Returns at once because readKeyFrameAnimation reads up to its own end tag; the
                // nextTag after the switch would otherwise move past it.
                return readKeyFrameAnimation(parser, widgetId);
            case "open":
                final STOpenAction open = new STOpenAction();
                open.setTarget(parser.getAttributeValue(null, "target"));
                // flag is true only for "true" in any letter case; absent or any other text gives
                // false.
                open.setAnimated(flag(parser, "animated"));
                open.setKeepHistory(flag(parser, "keepHistory"));
                open.setReplaceCurrent(flag(parser, "replaceCurrent"));
                action = open;
                break;
            case "openWebUrl":
                final STOpenWebUrlAction openWebUrl = new STOpenWebUrlAction();
                openWebUrl.setUrl(parser.getAttributeValue(null, "url"));
                // Absent target and mode default to INTERNAL and MODAL; other values must be exact
                // enum names or valueOf throws.
                openWebUrl.setTarget(STOpenWebUrlAction.Target.valueOf(text(parser, "target", "INTERNAL")));
                openWebUrl.setMode(STOpenWebUrlAction.Mode.valueOf(text(parser, "mode", "MODAL")));
                openWebUrl.setShowControls(flag(parser, "showControls"));
                openWebUrl.setShowToolbar(flag(parser, "showToolbar"));
                action = openWebUrl;
                break;
            case "openActionUrl":
                final STOpenActionUrlAction openActionUrl = new STOpenActionUrlAction();
                openActionUrl.setUrl(parser.getAttributeValue(null, "url"));
                action = openActionUrl;
                break;
            case "openFile":
                final STOpenFileAction openFile = new STOpenFileAction();
                openFile.setPath(parser.getAttributeValue(null, "path"));
                openFile.setMode(STOpenFileAction.Mode.valueOf(text(parser, "mode", "MODAL")));
                openFile.setDismissible(flag(parser, "dismissible"));
                openFile.setAutoOpen(flag(parser, "autoOpen"));
                action = openFile;
                break;
            case "script":
                final STScriptAction script = new STScriptAction();
                // Stores the name of the JavaScript function to call, taken from the function
                // attribute.
                script.setScript(parser.getAttributeValue(null, "function"));
                action = script;
                break;
            case "jumpToPage":
                action = new STJumpToPageAction(parser.getAttributeValue(null, "page"));
                break;
            case "jumpToScene":
                action = new STJumpToSceneAction(parser.getAttributeValue(null, "scene"));
                break;
            default:
                skip(parser);
                // skip has already consumed the whole unknown element, so the shared nextTag below
                // must not run.
                return null;
        }
        // Leaves the empty action element, moving onto its end tag. Child content inside these
        // actions would throw or misalign the parse.
        parser.nextTag();
        return action;
    }

    private STKeyFrameAnimation readKeyFrameAnimation(final XmlPullParser parser, final String widgetId)
            throws IOException, XmlPullParserException {
        final STKeyFrameAnimation animation = new STKeyFrameAnimation();
        // Duration is in seconds, 0 when absent.
        animation.setDuration(decimal(parser, "duration", 0f));
        // Without targetId the animation targets the widget whose event holds it; for stage events
        // that is the stage.
        animation.setTargetId(text(parser, "targetId", widgetId));
        animation.setEasing(parser.getAttributeValue(null, "easing"));
        animation.setFillMode(parser.getAttributeValue(null, "fillMode"));
        final List<STKeyFrame> keyFrames = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (!"keyFrame".equals(parser.getName())) {
                skip(parser);
                // Non-keyFrame children are consumed and the loop continues with the next sibling.
                continue;
            }
            final STKeyFrame keyFrame = new STKeyFrame();
            keyFrame.setTime(decimal(parser, "time", 0f));
            keyFrame.setEasing(parser.getAttributeValue(null, "easing"));
            keyFrame.setAlpha(decimal(parser, "alpha", 1f));
            keyFrame.setPivotX(decimal(parser, "pivotX", 0.5f));
            keyFrame.setPivotY(decimal(parser, "pivotY", 0.5f));
            final String backgroundColor = parser.getAttributeValue(null, "backgroundColor");
            final String borderColor = parser.getAttributeValue(null, "borderColor");
            // A style object is only made when at least one colour is given, so keyframes without
            // colours keep no style.
            if (backgroundColor != null || borderColor != null) {
                final STStyle style = new STStyle();
                style.setBackgroundColor(backgroundColor);
                style.setBorderColor(borderColor);
                keyFrame.setStyle(style);
            }
            // Reads the keyframe's children; skip runs for every child, transformation included,
            // after its attributes are taken, so each child is consumed whole and the loop ends at
            // </keyFrame>.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("transformation".equals(parser.getName())) {
                    final STTransformation transformation = new STTransformation();
                    transformation.setTranslationX(decimal(parser, "translationX", 0f));
                    transformation.setTranslationY(decimal(parser, "translationY", 0f));
                    transformation.setRotationX(decimal(parser, "rotationX", 0f));
                    transformation.setRotationY(decimal(parser, "rotationY", 0f));
                    transformation.setRotation(decimal(parser, "rotation", 0f));
                    // Scale defaults to 1, not 0, so an absent scale leaves the size unchanged.
                    transformation.setScaleX(decimal(parser, "scaleX", 1f));
                    transformation.setScaleY(decimal(parser, "scaleY", 1f));
                    transformation.setZIndex(number(parser, "zIndex", 0));
                    transformation.setLayer(number(parser, "layer", 0));
                    // With several transformation children, the last one wins.
                    keyFrame.setTransformation(transformation);
                }
                skip(parser);
            }
            keyFrames.add(keyFrame);
        }
        // Keyframes keep file order, their time attributes are not sorted here.
        animation.setKeyFrames(keyFrames);
        return animation;
    }

    private static String text(final XmlPullParser parser, final String name, final String defaultValue) {
        final String value = parser.getAttributeValue(null, name);
        return value != null ? value : defaultValue;
    }

    private static int number(final XmlPullParser parser, final String name, final int defaultValue) {
        final String value = parser.getAttributeValue(null, name);
        // Parses as float and rounds half up, so "10.5" gives 11 and "-10.5" gives -10; text that
        // is not a number throws NumberFormatException.
        return value != null ? Math.round(Float.parseFloat(value)) : defaultValue;
    }

    private static float decimal(final XmlPullParser parser, final String name, final float defaultValue) {
        final String value = parser.getAttributeValue(null, name);
        // Text that is not a number throws NumberFormatException; only an absent attribute gets
        // the default.
        return value != null ? Float.parseFloat(value) : defaultValue;
    }

    private static boolean flag(final XmlPullParser parser, final String name) {
        return Boolean.parseBoolean(parser.getAttributeValue(null, name));
    }

    /**
     * Skips the current element with everything in it.
     */
    private static void skip(final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Must be called on a START_TAG; depth counts that open tag. For <a><b/></a>: b opens (2),
        // b closes (1), a closes (0), leaving the parser on </a> as the callers' nextTag loops
        // expect.
        int depth = 1;
        while (depth != 0) {
            // Text, comments and other events leave depth unchanged; only start and end tags
            // count.
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                default:
                    break;
            }
        }
    }
}
