package com.raltalor.purple.storytellingengine.android;

import android.support.annotation.IdRes;

import com.raltalor.purple.storytellingengine.android.component.ComponentStore;
import com.raltalor.purple.storytellingengine.android.css.CssSource;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import java.util.Map;

/**
 * Per-engine settings. BaseStorytellingFragment.createEngine starts from getBuilder() and
 * overrides id, listener and action handler before build(). The three Radaee values feed the
 * one-time PDF library init.
 */
public abstract class StorytellingConfig {

    public abstract String getIdentifier();

    public abstract ContentProvider getContentProvider();

    public abstract String getScriptUrl();

    public abstract CssSource getResourceLoader();

    @IdRes
    public abstract int getViewId();

    public abstract StorytellingConfigBuilder getBuilder();

    public abstract boolean isDebugEnabled();

    public abstract String getRadaeeLicenseKey();

    public abstract String getRadaeeUserName();

    public abstract String getRadaeeSerialNumber();

    public abstract StorytellingListener getEventListener();

    public abstract WidgetActionHandler getStateListener();

    public abstract ComponentStore getRenderer();

    public abstract ScriptVariables getScaler();

    public abstract boolean isOfflineMode();

    public abstract ExtensionSettings getAnalyticsTracker();

    public abstract Map<String, String> getVariables();

    public abstract boolean isCacheEnabled();
}
