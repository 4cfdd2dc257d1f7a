/*
 * Keeps Robolectric's standard instrumentation setup and adds one package that its sandbox class
 * loader must leave to the normal one.
 */
package com.raltalor.purple.android;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's class loader setup for every run (a plugin, named in META-INF/services): cssparser (com.steadystate)
 * stays out of the sandbox. Robolectric never takes org.w3c. into the sandbox, so SAC's ParserFactory, loaded outside,
 * would create cssparser's parser from a second copy of cssparser outside the sandbox, which does not work with the
 * sandbox's copy (CSSOMParser fails with an EmptyStackException).
 */
public class PurpleAndroidConfigurer extends AndroidConfigurer {

    public PurpleAndroidConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // The parent's setup runs first, so all of Robolectric's own rules are in place before the
        // exclusion is added.
        super.configure(builder, interceptors);
        // A prefix ending in a dot covers the package and all of its subpackages.
        builder.doNotAcquirePackage("com.steadystate.");
    }
}
