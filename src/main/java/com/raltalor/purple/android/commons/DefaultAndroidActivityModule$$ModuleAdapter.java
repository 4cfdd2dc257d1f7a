/*
 * Dagger 1 module adapter for DefaultAndroidActivityModule. The empty arrays declare no injectable
 * types, static injections or included modules, and newModule builds the module with its
 * no-argument constructor.
 */
package com.raltalor.purple.android.commons;

import dagger.internal.ModuleAdapter;

/**
 * Hand-written Dagger glue of DefaultAndroidActivityModule. Modules include it by class, so the
 * adapter creates the instance.
 */
public final class DefaultAndroidActivityModule$$ModuleAdapter extends ModuleAdapter<DefaultAndroidActivityModule> {

    private static final String[] injectableTypes = { };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    public DefaultAndroidActivityModule$$ModuleAdapter() {
        super(DefaultAndroidActivityModule.class, injectableTypes, staticInjections, false, includedModules, true, true);
    }

    @Override
    protected DefaultAndroidActivityModule newModule() {
        return new DefaultAndroidActivityModule();
    }
}
