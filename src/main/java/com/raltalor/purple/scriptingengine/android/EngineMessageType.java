/*
 * Lists the kinds of message the script engine thread handles. Reordering the constants changes
 * their ordinals and so the what values they stand for.
 */
package com.raltalor.purple.scriptingengine.android;

/**
 * The messages of the script engine thread; the ordinal is Message.what.
 */
enum EngineMessageType {
    INIT_ENGINE, EXECUTE_JS_FUNCTION, LOAD_SCRIPT, REGISTER_CALLBACK, TERMINATE_ENGINE
}
