package com.raltalor.purple.scriptingengine.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage.LogLevel;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.STEvent;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationCallbacks;
import com.raltalor.purple.storytellingengine.android.widget.animation.STKeyFrameAnimation;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the scripts can do: each public method (but setCurrentStorytellingEngine) is a global JavaScript
 * function of the same name (see ScriptEngineImpl, raw/ste.js). Called on the script engine thread; work
 * on the page is posted to the main thread.
 */
public class ScriptAPI {

    private static final Logger LOG = LoggerFactory.getLogger(ScriptAPI.class);

    private final SharedPreferences preferences;

    private final Handler mainHandler;

    @Nullable
    private volatile StorytellingEngine currentEngine;

    public ScriptAPI(final Context context, final SharedPreferences preferences) {
        this.preferences = preferences;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void setCurrentStorytellingEngine(final StorytellingEngine storytellingEngine) {
        currentEngine = storytellingEngine;
    }

    /**
     * Writes a script error to the log of the current page.
     */
    public void error(final String message) {
        final StorytellingEngine engine = currentEngine;
        if (engine != null) {
            engine.getLog().append(LogMessage.fromText("Script").setLevel(LogLevel.ERROR).setMessage(message).build());
        } else {
            LOG.error("Script error: {}", message);
        }
    }

    /**
     * Fires the event of the given type of a widget of the current page, as if it happened there: its
     * animation plays and its actions run.
     */
    public void fireEvent(final String widgetId, final String eventName) {
        final StorytellingEngine engine = currentEngine;
        final STAbstractWidget widget = engine != null ? engine.getWidgetMap().get(widgetId) : null;
        if (widget == null) {
            error("fireEvent: unknown widget " + widgetId);
            return;
        }
        for (STEvent event : widget.getEvents()) {
            if (event.getType().equals(eventName)) {
                for (StorytellingAction action : event.getActions()) {
                    mainHandler.post(FireEventRunnable.create(this, action, eventName));
                }
            }
        }
    }

    /**
     * A value the scripts stored, or null.
     */
    public String getValue(final String key) {
        return preferences.getString(key, null);
    }

    public void setValue(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Runs one action of a fired event on the main thread: a keyframe animation restarts the event's
     * animation of its target widget, other actions are dispatched on the stage.
     */
    static void runFireEvent(final ScriptAPI api, final StorytellingAction action, final String eventName) {
        final StorytellingEngine engine = api.currentEngine;
        if (engine == null || engine.isDestroyed()) {
            return;
        }
        if (action instanceof STKeyFrameAnimation) {
            final AbstractWidgetController<?, ?> target = engine.getWidgetController(((STKeyFrameAnimation) action).getTargetId());
            final AnimationCallbacks animation = target != null ? target.getAnimation(eventName) : null;
            if (animation != null) {
                animation.reset();
                animation.start();
            }
        } else {
            final StageController stage = engine.getStageController();
            if (stage != null) {
                stage.dispatchAction(action);
            }
        }
    }
}
