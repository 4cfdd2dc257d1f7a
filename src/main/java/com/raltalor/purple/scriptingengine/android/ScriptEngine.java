/*
 * Defines the per-issue script runtime. It loads the issue's scripts, runs named functions for the
 * pages' script actions, tells listeners when it is ready or destroyed, and keeps the page that
 * ScriptAPI acts on.
 */
package com.raltalor.purple.scriptingengine.android;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

/**
 * Runs the JavaScript of an issue (the engine's ste.js, the content's global.js) and the pages' script
 * actions; the scripts reach the app through ScriptAPI.
 */
public interface ScriptEngine {

    void init();

    void addListener(ScriptEngineListener scriptEngineListener);

    void removeListener(ScriptEngineListener scriptEngineListener);

    void notifyOnReady();

    void notifyOnDestroy();

    /**
     * The engine of the page on screen, which the scripts act on.
     */
    void setCurrentStorytellingEngine(StorytellingEngine storytellingEngine);

    void loadGlobalScript(String source);

    /**
     * Unlike JsEngine.executeJsFunction, declares no checked exception, so callers get no
     * compile-time error signal.
     */
    void executeJsFunction(String functionName, Object[] args);

    void destroy();
}
