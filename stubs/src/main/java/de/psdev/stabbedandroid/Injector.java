/*
 * Stand-in for de.psdev.stabbedandroid.Injector (the library is not served): whatever holds a Dagger
 * object graph and injects objects from it.
 */
package de.psdev.stabbedandroid;

import dagger.ObjectGraph;

public interface Injector {

    void injectObject(Object object);

    ObjectGraph getObjectGraph();
}
