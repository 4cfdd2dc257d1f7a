/*
 * Registers the three provider methods of DefaultAndroidApplicationModule with Dagger 1 under
 * string keys. Each nested binding holds the module instance and forwards get() to the matching
 * provide method. IS_SINGLETON marks every binding as a singleton. These keys must equal the ones
 * Dagger derives from the module's return types and qualifiers, or injections requesting those
 * types will not find them.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Hand-written Dagger glue of DefaultAndroidApplicationModule: a library module without injects
 * or includes, whose bindings are singletons.
 */
public final class DefaultAndroidApplicationModule$$ModuleAdapter extends ModuleAdapter<DefaultAndroidApplicationModule> {

    private static final String[] injectableTypes = { };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    public DefaultAndroidApplicationModule$$ModuleAdapter() {
        super(DefaultAndroidApplicationModule.class, injectableTypes, staticInjections, false, includedModules, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, DefaultAndroidApplicationModule module) {
        // The keys are fully qualified type names; the Context key carries the ForApplication
        // qualifier prefix, so a plain unqualified Context is not bound here.
        bindings.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
        bindings.contributeProvidesBinding("@de.psdev.stabbedandroid.ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    }

    /**
     * Every adapter receives the module passed to getBindings, so all three read the same
     * Application instance.
     */
    public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application> {
        private final DefaultAndroidApplicationModule module;

        public ProvideApplicationProvidesAdapter(DefaultAndroidApplicationModule module) {
            // The last two arguments name the module class and the method the binding comes from,
            // which Dagger uses to describe the binding.
            super("android.app.Application", IS_SINGLETON, "com.raltalor.purple.android.commons.DefaultAndroidApplicationModule", "provideApplication");
            this.module = module;
            // Library bindings may stay unused without graph validation reporting them, matching
            // library = true on the module.
            setLibrary(true);
        }

        @Override
        public Application get() {
            return module.provideApplication();
        }
    }

    public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> {
        private final DefaultAndroidApplicationModule module;

        public ProvideApplicationContextProvidesAdapter(DefaultAndroidApplicationModule module) {
            // Uses the same qualified key string as the one contributed in getBindings; the two
            // must stay identical.
            super("@de.psdev.stabbedandroid.ForApplication()/android.content.Context", IS_SINGLETON, "com.raltalor.purple.android.commons.DefaultAndroidApplicationModule", "provideApplicationContext");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Context get() {
            return module.provideApplicationContext();
        }
    }

    public static final class ProvideConnectivityManagerProvidesAdapter extends ProvidesBinding<ConnectivityManager> {
        private final DefaultAndroidApplicationModule module;

        public ProvideConnectivityManagerProvidesAdapter(DefaultAndroidApplicationModule module) {
            // The instance is produced once from the module and then reused, because the binding
            // is flagged as a singleton.
            super("android.net.ConnectivityManager", IS_SINGLETON, "com.raltalor.purple.android.commons.DefaultAndroidApplicationModule", "provideConnectivityManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConnectivityManager get() {
            return module.provideConnectivityManager();
        }
    }
}
