/*
 * Lists the lifecycle states of a storytelling engine, from not loaded to destroyed.
 */
package com.raltalor.purple.storytellingengine.android;

public enum EngineState {
    UNLOADED, LOADING, READY, RUNNING, PAUSED, DESTROYED
}
