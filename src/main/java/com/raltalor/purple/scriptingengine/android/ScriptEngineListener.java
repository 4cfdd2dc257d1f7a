/*
 * Receives the script engine's ready and destroyed notifications, each with the engine itself.
 */
package com.raltalor.purple.scriptingengine.android;

/**
 * Called on the script engine's thread.
 */
public interface ScriptEngineListener {

    void onReady(ScriptEngine scriptEngine);

    void onDestroy(ScriptEngine scriptEngine);
}
