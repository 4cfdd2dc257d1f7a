/*
 * Declares as abstract getters everything an engine is built from, among them content and
 * stylesheet sources, the layout container, debug, offline and caching flags, extension settings,
 * free-form properties and the script bridge. No setters are declared, so a changed copy comes
 * from the builder.
 */
package com.raltalor.purple.storytellingengine.android;

import android.support.annotation.IdRes;

import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.component.ComponentStore;
import com.raltalor.purple.storytellingengine.android.stylesheet.CssSource;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import java.util.Map;

/**
 * Per-engine settings. BaseStorytellingFragment.createEngine starts from toBuilder() and
 * overrides id, listener and action handler before build(). The three Radaee values feed the
 * one-time PDF library init.
 */
public abstract class StorytellingConfig {

    public abstract String getId();

    public abstract ContentProvider getContentProvider();

    public abstract String getStylesheetName();

    public abstract CssSource getStylesheetSource();

    /**
     * createEngine looks this id up in the fragment's view. If it is missing, the root view
     * receives the engine view.
     */
    @IdRes
    public abstract int getContainerId();

    public abstract StorytellingConfigBuilder toBuilder();

    public abstract boolean isDebugEnabled();

    public abstract String getRadaeeLicenseKey();

    public abstract String getRadaeeUserName();

    public abstract String getRadaeeSerialNumber();

    /**
     * createEngine replaces the listener and action handler with the fragment itself.
     */
    public abstract StorytellingListener getListener();

    public abstract WidgetActionHandler getActionHandler();

    public abstract ComponentStore getComponentStore();

    public abstract WidgetControllerFactory getControllerFactory();

    public abstract boolean isOfflineMode();

    public abstract ExtensionSettings getSettings();

    public abstract Map<String, String> getProperties();

    public abstract boolean isCachingEnabled();

    public abstract ScriptEngine getScriptBridge();
}
