/*
 * Builds a component's Dagger object graph once, injects the target, and then injects further
 * objects from the same graph.
 */
package com.raltalor.purple.android.commons.graph;

import dagger.ObjectGraph;

import de.psdev.stabbedandroid.Injector;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Holds the object graph of a component: the host's graph plus the component's modules (or a graph
 * of these modules alone when there is no host).
 */
public class GraphHolder {

    private ObjectGraph objectGraph;

    /**
     * Creates the graph and injects the target from it.
     */
    public void create(@Nullable Injector host, List<Object> modules, Object target) {
        Object[] moduleArray = modules.toArray();
        // With a host, plus() makes a child graph that also sees the host's bindings. Without a
        // host, the modules alone must satisfy every injection.
        objectGraph = host != null ? host.getObjectGraph().plus(moduleArray) : ObjectGraph.create(moduleArray);
        objectGraph.inject(target);
    }

    /**
     * Needs create() first; before that, objectGraph is null and this throws NullPointerException.
     */
    public void inject(Object object) {
        objectGraph.inject(object);
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
