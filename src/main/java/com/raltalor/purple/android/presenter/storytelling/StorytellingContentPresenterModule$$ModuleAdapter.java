/*
 * Registers the bindings of StorytellingContentPresenterModule with the graph: presenter mode,
 * connectivity service, fragment factory and the named storytelling event bus, all marked as
 * singletons. The constructor sets complete = true and library = true and includes
 * DefaultAndroidApplicationModule. With complete = true, the dependencies of these bindings, such
 * as Application and ConnectivityManager, must be found in this module or the modules it includes.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.DefaultAndroidApplicationModule;
import com.raltalor.purple.android.presenter.ProvidesAdapter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Hand-written Dagger glue of StorytellingContentPresenterModule: its singletons and the content
 * presenters it injects.
 */
public final class StorytellingContentPresenterModule$$ModuleAdapter extends ModuleAdapter<StorytellingContentPresenterModule> {

    /**
     * These presenters receive the bindings below through member injection.
     */
    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.presenter.storytelling.KioskContentPresenter",
        "members/com.raltalor.purple.android.presenter.storytelling.ChannelContentPresenter"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { DefaultAndroidApplicationModule.class };

    public StorytellingContentPresenterModule$$ModuleAdapter() {
        super(StorytellingContentPresenterModule.class, injectableTypes, staticInjections, false, includedModules, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, StorytellingContentPresenterModule module) {
        Class<?> type = StorytellingContentPresenterModule.class;
        // One PresenterMode per graph. IssuePagerModule's adapter depends on this same key for its
        // presenter.
        new ProvidesAdapter<>(type, "providePresenterMode", "com.raltalor.purple.android.presenter.storytelling.PresenterMode", true,
                arguments -> module.providePresenterMode()).addTo(bindings);
        // Dependency keys in the order of the casts: Application is arguments[0] and
        // ConnectivityManager is arguments[1].
        new ProvidesAdapter<>(type, "provideConnectivityService", "com.raltalor.purple.android.commons.ConnectivityService", true,
                arguments -> module.provideConnectivityService((Application) arguments[0], (ConnectivityManager) arguments[1]),
                "android.app.Application", "android.net.ConnectivityManager").addTo(bindings);
        new ProvidesAdapter<>(type, "provideFragmentFactory", "com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory", true,
                arguments -> module.provideFragmentFactory()).addTo(bindings);
        // The qualified key must equal, character for character, the one IssuePagerModule's
        // adapter requests for the presenter's bus.
        new ProvidesAdapter<>(type, "provideEventBus", "@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus", true,
                arguments -> module.provideEventBus()).addTo(bindings);
    }
}
