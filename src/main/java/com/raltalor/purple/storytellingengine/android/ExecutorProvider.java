/*
 * Creates worker threads on demand and keeps them by name: single-thread executors and started
 * HandlerThreads. forEngine returns a view sharing the same two maps but adding "engineId/" to
 * every key, so each engine gets its own threads. releaseExecutors ends exactly the threads stored
 * under one engine's prefix. A name asked for again returns the same thread until it is released.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named worker threads of the engines. Each engine works through its own view (forEngine), whose threads
 * are kept under "engineId/name", so releaseExecutors(engineId) ends that engine's threads only.
 */
public class ExecutorProvider {

    /**
     * Shared by the root provider and every engine view; this map's monitor guards both maps.
     */
    private final Map<String, ExecutorService> executors;

    /**
     * Guarded by the executors map's monitor, not its own, so one lock covers both maps.
     */
    private final Map<String, HandlerThread> handlerThreads;

    /**
     * Empty for the root provider, "engineId/" for a view; prepended to every name used as a key.
     */
    private final String prefix;

    public ExecutorProvider() {
        this(new HashMap<String, ExecutorService>(), new HashMap<String, HandlerThread>(), "");
    }

    private ExecutorProvider(final Map<String, ExecutorService> executors,
                             final Map<String, HandlerThread> handlerThreads, final String prefix) {
        this.executors = executors;
        this.handlerThreads = handlerThreads;
        this.prefix = prefix;
    }

    public ExecutorProvider forEngine(final String engineId) {
        // Each call returns a new view over the same maps, so views for one engine id always see
        // the same threads.
        return new ExecutorProvider(executors, handlerThreads, engineId + "/");
    }

    public Executor getExecutor(final String name) {
        synchronized (executors) {
            ExecutorService executor = executors.get(prefix + name);
            if (executor == null) {
                // The thread is named by the plain name without the prefix, so different engines'
                // threads can share a thread name while staying separate map entries. Example:
                // forEngine("p1").getExecutor("load") is stored under "p1/load" but runs on a
                // thread named "load".
                executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, name));
                executors.put(prefix + name, executor);
            }
            return executor;
        }
    }

    /**
     * The started handler thread of the name.
     */
    public HandlerThread getHandlerThread(final String name) {
        synchronized (executors) {
            HandlerThread thread = handlerThreads.get(prefix + name);
            if (thread == null) {
                thread = new HandlerThread(name);
                // Started before it is stored or returned, so callers can take its looper right
                // away.
                thread.start();
                handlerThreads.put(prefix + name, thread);
            }
            return thread;
        }
    }

    public void releaseExecutors(final String engineId) {
        // The trailing slash keeps release of "p1" from matching keys of engine "p10". Root
        // entries (no prefix) never match unless their name itself starts with the prefix.
        final String enginePrefix = engineId + "/";
        synchronized (executors) {
            for (Iterator<Map.Entry<String, ExecutorService>> it = executors.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry<String, ExecutorService> entry = it.next();
                if (entry.getKey().startsWith(enginePrefix)) {
                    // shutdownNow interrupts the running task and drops queued ones. A later
                    // getExecutor for that name makes a new executor.
                    entry.getValue().shutdownNow();
                    it.remove();
                }
            }
            for (Iterator<Map.Entry<String, HandlerThread>> it = handlerThreads.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry<String, HandlerThread> entry = it.next();
                if (entry.getKey().startsWith(enginePrefix)) {
                    // quit stops the looper and drops pending messages. The entry is removed, so
                    // the next request starts a new thread.
                    entry.getValue().quit();
                    it.remove();
                }
            }
        }
    }
}
