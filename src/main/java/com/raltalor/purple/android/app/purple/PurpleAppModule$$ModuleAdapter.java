/*
 * Registers the bindings of PurpleAppModule with Dagger 1's object graph. The constructor passes
 * the module's metadata to ModuleAdapter. getBindings adds one ProvidesAdapter per provider
 * method, each keyed by the full name of the provided type. Each adapter calls that method on the
 * module instance the graph was created with, so the module must be handed over as an instance, as
 * AppKioskContext does.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.presenter.ProvidesAdapter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Hand-written Dagger glue of PurpleAppModule: a library module without includes; each binding
 * calls its provider method.
 */
public final class PurpleAppModule$$ModuleAdapter extends ModuleAdapter<PurpleAppModule> {

    /**
     * Members-injection key of AppKioskContext, matching the module's injects list.
     */
    private static final String[] injectableTypes = { "members/com.raltalor.purple.android.app.purple.PurpleApplication$AppKioskContext" };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    public PurpleAppModule$$ModuleAdapter() {
        // The flags are, in order, overrides false, complete false and library true, mirroring the
        // module's annotation.
        super(PurpleAppModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, PurpleAppModule module) {
        Class<?> type = PurpleAppModule.class;
        // The lambda ignores its arguments because every provider method takes none.
        new ProvidesAdapter<>(type, "provideAppConfigurationManager", "com.raltalor.purple.android.app.purple.config.AppConfigurationManager", false,
                arguments -> module.provideAppConfigurationManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideAppStatusManager", "com.raltalor.purple.android.app.purple.status.AppStatusManager", false,
                arguments -> module.provideAppStatusManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideRequestUrlBuilder", "com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder", false,
                arguments -> module.provideRequestUrlBuilder()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideAppResourcesManager", "com.raltalor.purple.android.app.AppResourcesManager", false,
                arguments -> module.provideAppResourcesManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideTrackingManager", "com.raltalor.purple.android.app.tracking.base.TrackingManager", false,
                arguments -> module.provideTrackingManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideBookmarkManager", "com.raltalor.purple.android.app.bookmarks.BookmarkManager", false,
                arguments -> module.provideBookmarkManager()).addTo(bindings);
    }
}
