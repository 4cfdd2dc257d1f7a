/*
 * A Dagger 1 module built with the Application. It exposes the Application both as itself and as
 * the ForApplication Context, and derives the ConnectivityManager from it.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import dagger.Module;
import dagger.Provides;

import de.psdev.stabbedandroid.ForApplication;

import javax.inject.Singleton;

/**
 * Provides the Application, its Context and the system services taken from it.
 */
@Module(library = true)
public class DefaultAndroidApplicationModule {

    private final Application application;

    public DefaultAndroidApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    @ForApplication
    public Context provideApplicationContext() {
        // Returns the same object as provideApplication, bound under the qualified Context key so
        // consumers get the application context rather than an activity.
        return application;
    }

    @Provides
    @Singleton
    public ConnectivityManager provideConnectivityManager() {
        // getSystemService returns Object, hence the cast; @Singleton keeps the first lookup for
        // the lifetime of the graph.
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
