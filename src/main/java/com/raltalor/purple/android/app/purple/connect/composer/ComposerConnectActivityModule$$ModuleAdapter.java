/*
 * Tells Dagger's object graph what ComposerConnectActivityModule offers: which classes may have
 * their members injected from it, which module it includes and how to build its two provided
 * values. getBindings registers each provider under its key, a qualifier annotation string
 * followed by the type name. Each adapter then calls back into the module instance that newModule
 * created.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.commons.DefaultAndroidActivityModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Hand-written Dagger glue of ComposerConnectActivityModule: its injectable types, the included
 * module and the two provider methods. The keys are written out literally; they must equal the
 * keys the injection sites request.
 */
public final class ComposerConnectActivityModule$$ModuleAdapter extends ModuleAdapter<ComposerConnectActivityModule> {

    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity",
        "members/com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment",
        "members/com.raltalor.purple.android.app.purple.connect.composer.ComposerNoConnectionFragment",
        "members/com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { DefaultAndroidActivityModule.class };

    public ComposerConnectActivityModule$$ModuleAdapter() {
        // In Dagger's argument order these are: no static injections, no overriding, the included
        // module, and neither a complete nor a library module.
        super(ComposerConnectActivityModule.class, injectableTypes, staticInjections, false, includedModules, false, false);
    }

    @Override
    public void getBindings(BindingsGroup binder, ComposerConnectActivityModule module) {
        binder.contributeProvidesBinding("@javax.inject.Named(value=KIOSK_DATE_FORMAT)/java.lang.String", new ProvideKioskDateFormatProvidesAdapter(module));
        // The Simple XML Serializer is bound under the Kiosk qualifier, so only injection sites
        // that ask for that qualifier receive it.
        binder.contributeProvidesBinding("@com.raltalor.purple.android.commons.Kiosk()/org.simpleframework.xml.Serializer", new ComposerConnectActivityModule$$ModuleAdapter$SimpleXmlSerializerProvidesAdapter(module));
    }

    @Override
    protected ComposerConnectActivityModule newModule() {
        return new ComposerConnectActivityModule();
    }

    /**
     * Calls {@link ComposerConnectActivityModule#provideKioskDateFormat()}.
     */
    public static final class ProvideKioskDateFormatProvidesAdapter extends ProvidesBinding<String> {

        private final ComposerConnectActivityModule module;

        public ProvideKioskDateFormatProvidesAdapter(ComposerConnectActivityModule module) {
            // The second argument marks the binding as not a singleton, so get calls the module
            // method again on every request.
            super("@javax.inject.Named(value=KIOSK_DATE_FORMAT)/java.lang.String", false, "com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivityModule", "provideKioskDateFormat");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public String get() {
            return module.provideKioskDateFormat();
        }
    }
}
