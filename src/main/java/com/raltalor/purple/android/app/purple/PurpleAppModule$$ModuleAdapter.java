package com.raltalor.purple.android.app.purple;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Hand-written Dagger glue of PurpleAppModule: a library module without includes; each binding
 * calls its provider method.
 */
public final class PurpleAppModule$$ModuleAdapter extends ModuleAdapter<PurpleAppModule> {

    private static final String[] injectableTypes = { "members/com.raltalor.purple.android.app.purple.PurpleApplication$AppKioskContext" };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    public PurpleAppModule$$ModuleAdapter() {
        super(PurpleAppModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, PurpleAppModule module) {
        contribute(bindings, "com.raltalor.purple.android.app.purple.config.AppConfigurationManager", "provideAppConfigurationManager", module::provideAppConfigurationManager);
        contribute(bindings, "com.raltalor.purple.android.app.purple.status.AppStatusManager", "provideAppStatusManager", module::provideAppStatusManager);
        contribute(bindings, "com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder", "provideRequestUrlBuilder", module::provideRequestUrlBuilder);
        contribute(bindings, "com.raltalor.purple.android.app.AppResourcesManager", "provideAppResourcesManager", module::provideAppResourcesManager);
        contribute(bindings, "com.raltalor.purple.android.app.tracking.base.TrackingManager", "provideTrackingManager", module::provideTrackingManager);
        contribute(bindings, "com.raltalor.purple.android.app.bookmarks.BookmarkManager", "provideBookmarkManager", module::provideBookmarkManager);
    }

    private static <T> void contribute(BindingsGroup bindings, String key, String methodName, Provider<T> provider) {
        bindings.contributeProvidesBinding(key, new ProvidesAdapter<>(key, methodName, provider));
    }

    private static final class ProvidesAdapter<T> extends ProvidesBinding<T> {
        private final Provider<T> provider;

        ProvidesAdapter(String key, String methodName, Provider<T> provider) {
            super(key, NOT_SINGLETON, "com.raltalor.purple.android.app.purple.PurpleAppModule", methodName);
            this.provider = provider;
            setLibrary(true);
        }

        @Override
        public T get() {
            return provider.get();
        }
    }
}
