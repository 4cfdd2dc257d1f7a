/*
 * Base class for initialization steps; the runner calls run() with its step callback.
 */
package com.raltalor.purple.android.app.purple.initialization;

/**
 * One step of the app start. It reports its end through exactly one call on the callback.
 */
public abstract class InitializationTask {

    protected abstract void run(InitializationCallback callback);
}
