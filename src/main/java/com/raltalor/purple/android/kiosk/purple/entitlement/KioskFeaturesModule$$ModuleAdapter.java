/*
 * Registers KioskFeaturesModule with Dagger's runtime under string keys. Dagger calls getBindings
 * to collect one ProvidesBinding per @Provides method, then attach on each to look up the bindings
 * it depends on through the Linker, getDependencies to check the graph, and get to produce a
 * value. All three providers call into the one module instance passed to getBindings. Every key
 * must match the module's return and parameter types character for character, qualifier included,
 * or the linker reports the binding as missing.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.Context;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Hand-written Dagger glue of KioskFeaturesModule: an incomplete library module with the feature
 * screens as injectable types and three singleton bindings.
 */
public final class KioskFeaturesModule$$ModuleAdapter extends ModuleAdapter<KioskFeaturesModule> {

    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.kiosk.purple.search.KioskSearchFragment",
        "members/com.raltalor.purple.android.kiosk.purple.search.KioskIssueNotAvailableDialog",
        "members/com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewFragment",
        "members/com.raltalor.purple.android.kiosk.purple.entitlement.EmbeddedEntitlementFragment",
        "members/com.raltalor.purple.android.kiosk.purple.entitlement.KioskEntitlementLogoutDialogFragment",
        "members/com.raltalor.purple.android.kiosk.purple.entitlement.KioskEntitlementLoginFragment",
        "members/com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragment",
        "members/com.raltalor.purple.android.kiosk.purple.subscriptions.KioskSubscriptionsFragment",
        "members/com.raltalor.purple.android.kiosk.purple.subscriptions.print.KioskSubscriptionCodesFragment",
        "members/com.raltalor.purple.android.kiosk.purple.KioskDeleteSubscriptionCodeDialogFragment"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    private static final String MODULE = "com.raltalor.purple.android.kiosk.purple.entitlement.KioskFeaturesModule";

    public KioskFeaturesModule$$ModuleAdapter() {
        // The arguments follow the annotation: no overrides, complete false because inputs such as
        // OkHttpClient and KioskContext are bound elsewhere, and library true so unused bindings
        // are not reported.
        super(KioskFeaturesModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    /**
     * Lets Dagger create the module itself, e.g. when another module includes it; relies on the
     * public no-argument constructor.
     */
    @Override
    protected KioskFeaturesModule newModule() {
        return new KioskFeaturesModule();
    }

    @Override
    public void getBindings(BindingsGroup bindings, KioskFeaturesModule module) {
        // None of the keys carries a qualifier, so every plain injection of these three types
        // resolves here.
        bindings.contributeProvidesBinding("com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI", new ProvideEntitlementAPIProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager", new ProvideEntitlementManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.raltalor.purple.android.kiosk.purple.service.SearchAPI", new ProvideSearchAPIProvidesAdapter(module));
    }

    /**
     * EntitlementAPI has no inputs, so this adapter overrides neither attach nor getDependencies.
     */
    public static final class ProvideEntitlementAPIProvidesAdapter extends ProvidesBinding<EntitlementAPI> {
        private final KioskFeaturesModule module;

        public ProvideEntitlementAPIProvidesAdapter(KioskFeaturesModule module) {
            // IS_SINGLETON matches @Singleton on the provider, so Dagger keeps the first result
            // and calls provideEntitlementAPI once per graph.
            super("com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI", IS_SINGLETON, MODULE, "provideEntitlementAPI");
            this.module = module;
            // Marks the binding as allowed to go unused, since the module is a library.
            setLibrary(true);
        }

        @Override
        public EntitlementAPI get() {
            return module.provideEntitlementAPI();
        }
    }

    @SuppressWarnings("unchecked")
    public static final class ProvideEntitlementManagerProvidesAdapter extends ProvidesBinding<EntitlementManager> {
        private final KioskFeaturesModule module;
        /**
         * These binding fields are null until attach runs, so get must not be called before
         * linking.
         */
        private Binding<Context> context;
        private Binding<KioskConfigurationManager> configurationManager;
        private Binding<PersistentDataService> persistentDataService;
        private Binding<EntitlementAPI> entitlementApi;
        private Binding<KioskTrackingService> trackingService;
        private Binding<KioskContext> kioskContext;

        public ProvideEntitlementManagerProvidesAdapter(KioskFeaturesModule module) {
            super("com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager", IS_SINGLETON, MODULE, "provideEntitlementManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // The adapter's class loader is passed so the linker can load adapters for the
            // requested types.
            ClassLoader loader = getClass().getClassLoader();
            // The annotation prefix makes this the Context qualified with ForApplication, matching
            // the @ForApplication parameter; a bare Context key would resolve to a different
            // binding or to none.
            context = (Binding<Context>) linker.requestBinding("@de.psdev.stabbedandroid.ForApplication()/android.content.Context", KioskFeaturesModule.class, loader);
            configurationManager = (Binding<KioskConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", KioskFeaturesModule.class, loader);
            persistentDataService = (Binding<PersistentDataService>) linker.requestBinding("com.raltalor.purple.android.commons.persistence.PersistentDataService", KioskFeaturesModule.class, loader);
            // EntitlementAPI is requested through the graph, so the manager receives the singleton
            // built by ProvideEntitlementAPIProvidesAdapter.
            entitlementApi = (Binding<EntitlementAPI>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI", KioskFeaturesModule.class, loader);
            trackingService = (Binding<KioskTrackingService>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskTrackingService", KioskFeaturesModule.class, loader);
            kioskContext = (Binding<KioskContext>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", KioskFeaturesModule.class, loader);
        }

        /**
         * Lists all six attached bindings as direct get dependencies for graph validation; nothing
         * is members-injected into the result, so the second set stays empty.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
            getBindings.add(configurationManager);
            getBindings.add(persistentDataService);
            getBindings.add(entitlementApi);
            getBindings.add(trackingService);
            getBindings.add(kioskContext);
        }

        @Override
        public EntitlementManager get() {
            // Each dependency is resolved when get runs, in the parameter order of
            // provideEntitlementManager.
            return module.provideEntitlementManager(context.get(), configurationManager.get(), persistentDataService.get(),
                    entitlementApi.get(), trackingService.get(), kioskContext.get());
        }
    }

    /**
     * OkHttpClient has no binding in this module, which is one reason the module is declared
     * incomplete.
     */
    @SuppressWarnings("unchecked")
    public static final class ProvideSearchAPIProvidesAdapter extends ProvidesBinding<SearchAPI> {
        private final KioskFeaturesModule module;
        private Binding<Context> context;
        private Binding<OkHttpClient> client;

        public ProvideSearchAPIProvidesAdapter(KioskFeaturesModule module) {
            super("com.raltalor.purple.android.kiosk.purple.service.SearchAPI", IS_SINGLETON, MODULE, "provideSearchAPI");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            ClassLoader loader = getClass().getClassLoader();
            context = (Binding<Context>) linker.requestBinding("@de.psdev.stabbedandroid.ForApplication()/android.content.Context", KioskFeaturesModule.class, loader);
            // Requested without a qualifier, so any module that binds the plain OkHttpClient type
            // supplies it.
            client = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", KioskFeaturesModule.class, loader);
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
            getBindings.add(client);
        }

        @Override
        public SearchAPI get() {
            return module.provideSearchAPI(context.get(), client.get());
        }
    }
}
