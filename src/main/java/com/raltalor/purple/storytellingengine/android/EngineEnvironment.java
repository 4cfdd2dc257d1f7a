/*
 * Gives each activity one shared set of engine resources: its context, the ExecutorProvider, a
 * bitmap cache and a font cache. It also records the engines created for it by config id.
 * getInstance finds or makes the environment for an activity, and createEngine builds a
 * StorytellingEngineImpl bound to it. releaseEngine only drops the id from that record.
 */
package com.raltalor.purple.storytellingengine.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.raltalor.purple.storytellingengine.android.cache.Cache;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the engines of one activity share: its context, worker threads and the bitmap and font caches.
 */
public class EngineEnvironment {

    /**
     * One environment per activity. The keys are weak references, and access is guarded by
     * getInstance's class lock.
     */
    private static final Map<Activity, EngineEnvironment> INSTANCES = new WeakHashMap<>();

    private final Context context;

    private final ExecutorProvider executorProvider = new ExecutorProvider();

    private final Cache<Bitmap> bitmapCache = new Cache<>(32);

    private final Cache<Typeface> typefaceCache = new Cache<>(Integer.MAX_VALUE);

    /**
     * Engines by config id, guarded by the map's own monitor; createEngine and releaseEngine may
     * run on different threads.
     */
    private final Map<String, StorytellingEngine> engines = new HashMap<>();

    private EngineEnvironment(final Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so two threads asking for the same activity at once get the same environment
     * rather than two.
     */
    public static synchronized EngineEnvironment getInstance(final Activity activity) {
        EngineEnvironment environment = INSTANCES.get(activity);
        if (environment == null) {
            environment = new EngineEnvironment(activity);
            INSTANCES.put(activity, environment);
        }
        return environment;
    }

    public StorytellingEngine createEngine(final StorytellingConfig config) {
        final StorytellingEngine engine = new StorytellingEngineImpl(this, config);
        synchronized (engines) {
            // A second engine with the same config id replaces the first in this map; the first
            // engine itself is not destroyed.
            engines.put(config.getId(), engine);
        }
        return engine;
    }

    public void releaseEngine(final String id) {
        synchronized (engines) {
            // Removes only the record; destroying the engine and releasing its threads are left to
            // the caller.
            engines.remove(id);
        }
    }

    public Context getContext() {
        return context;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    public Cache<Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public Cache<Typeface> getTypefaceCache() {
        return typefaceCache;
    }
}
