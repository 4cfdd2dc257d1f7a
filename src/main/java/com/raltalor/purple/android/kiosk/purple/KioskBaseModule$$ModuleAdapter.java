/*
 * Registers KioskBaseModule with Dagger 1's runtime by hand. The constructor declares the
 * member-injection keys, the included module and the module flags, and getBindings adds one
 * ProvidesAdapter per @Provides method. Each adapter gets the module class, the method name, the
 * key of its result, a flag that is true exactly for the @Singleton methods, a lambda calling the
 * method, and then its dependency keys. Any change to a provider's name, scope or signature in
 * KioskBaseModule has to be repeated here.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskFeaturesModule;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.presenter.ProvidesAdapter;

import dagger.Lazy;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import de.psdev.asyncotto.EventBus;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;

/**
 * Hand-written Dagger glue of KioskBaseModule: an incomplete library module that includes
 * KioskFeaturesModule. Each binding calls its module method with the bindings of the keys it
 * depends on, in the order of the method's parameters.
 */
public final class KioskBaseModule$$ModuleAdapter extends ModuleAdapter<KioskBaseModule> {

    /**
     * One members/ key per class in the module's injects list, in the same order.
     */
    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.kiosk.purple.PurpleKioskContext",
        "members/com.raltalor.purple.android.kiosk.purple.KioskFragment",
        "members/com.raltalor.purple.android.kiosk.purple.KioskPaymentOptionsFragment",
        "members/com.raltalor.purple.android.kiosk.purple.KioskPurchaseIssueFragment",
        "members/com.raltalor.purple.android.kiosk.purple.PaidIssueDialogFragment",
        "members/com.raltalor.purple.android.kiosk.purple.DeleteIssueDialogFragment",
        "members/com.raltalor.purple.android.kiosk.purple.IssueUpdateAvailableDialogFragment",
        "members/com.raltalor.purple.android.kiosk.purple.ArticleUpdateAvailableDialogFragment",
        "members/com.raltalor.purple.android.kiosk.purple.categories.KioskCategoryChooserDialogFragment"
    };
    /**
     * There are no static injections. includedModules repeats the annotation's includes, so
     * KioskFeaturesModule's bindings join the same graph.
     */
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { KioskFeaturesModule.class };

    /**
     * Keys used by more than one binding are constants, so a provider and all of its dependents
     * spell them identically. A key differing in any character names a different, unbound type.
     */
    private static final String EVENT_BUS = "de.psdev.asyncotto.EventBus";
    private static final String CONFIGURATION_MANAGER = "com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager";
    private static final String PERSISTENT_DATA_SERVICE = "com.raltalor.purple.android.commons.persistence.PersistentDataService";
    private static final String CONNECTIVITY_SERVICE = "com.raltalor.purple.android.commons.ConnectivityService";
    private static final String ISSUE_CONTENT_MANAGER = "com.raltalor.purple.android.kiosk.IssueContentManager";
    private static final String FRAGMENT_FACTORY = "com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory";
    private static final String SERIALIZER = "@com.raltalor.purple.android.commons.Kiosk()/org.simpleframework.xml.Serializer";
    private static final String OK_HTTP_CLIENT = "okhttp3.OkHttpClient";
    private static final String REPOSITORY = "com.raltalor.purple.android.kiosk.database.KioskRepository";
    private static final String KIOSK_API = "com.raltalor.purple.android.kiosk.purple.model.KioskAPI";
    private static final String SYNCHRONIZATION_STRATEGY = "com.raltalor.purple.android.kiosk.purple.KioskSynchronizationStrategy";
    private static final String SUBSCRIPTION_CHECKER = "com.raltalor.purple.android.kiosk.purple.SubscriptionChecker";
    private static final String BILLING_SERVICE = "com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy";
    private static final String PURCHASES_MANAGER = "com.raltalor.purple.android.kiosk.KioskPurchasesManager";
    private static final String ENTITLEMENT_MANAGER = "com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager";
    private static final String KIOSK_MANAGER = "com.raltalor.purple.android.kiosk.purple.PurpleKioskManager";

    public KioskBaseModule$$ModuleAdapter() {
        // The flags follow the @Module annotation: overrides is false, complete is false and
        // library is true.
        super(KioskBaseModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getBindings(BindingsGroup bindings, KioskBaseModule module) {
        Class<?> type = KioskBaseModule.class;
        // These six providers pass false, matching their missing @Singleton. Dagger therefore
        // calls them for every injection, and each call reads the service from the kiosk context
        // again.
        new ProvidesAdapter<>(type, "provideKioskContext", "com.raltalor.purple.android.kiosk.KioskContext", false,
                args -> module.provideKioskContext()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideTrackingService", "com.raltalor.purple.android.kiosk.KioskTrackingService", false,
                args -> module.provideTrackingService()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideContentManager", "com.raltalor.purple.android.content.ContentManager", false,
                args -> module.provideContentManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideActionUrlManager", "com.raltalor.purple.android.app.ActionUrlManager", false,
                args -> module.provideActionUrlManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideAppMenuManager", "com.raltalor.purple.android.app.menu.AppMenuManager", false,
                args -> module.provideAppMenuManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideMetadataManager", "com.raltalor.purple.android.app.metadata.MetadataManager", false,
                args -> module.provideMetadataManager()).addTo(bindings);
        // From here on the flag is true: the value is created on first request and reused for the
        // life of the graph.
        new ProvidesAdapter<>(type, "provideEventBus", EVENT_BUS, true, args -> module.provideEventBus()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideConfigurationManager", CONFIGURATION_MANAGER, true,
                args -> module.provideConfigurationManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "providePersistentDataService", PERSISTENT_DATA_SERVICE, true,
                args -> module.providePersistentDataService()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideSecurePersistentDataService", "com.raltalor.purple.android.commons.persistence.SecurePersistentDataService", true,
                args -> module.provideSecurePersistentDataService()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideConnectivityService", CONNECTIVITY_SERVICE, true,
                args -> module.provideConnectivityService()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideIssueContentManager", ISSUE_CONTENT_MANAGER, true,
                args -> module.provideIssueContentManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideFragmentFactory", FRAGMENT_FACTORY, true, args -> module.provideFragmentFactory()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideFragmentManager", "com.raltalor.purple.android.kiosk.purple.KioskFragmentManager", true,
                args -> module.provideFragmentManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideStorytellingFragmentFactory", "com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory", true,
                args -> module.provideStorytellingFragmentFactory()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideSerializer", SERIALIZER, true, args -> module.provideSerializer()).addTo(bindings);
        // The dependency key is the full generic type, so the graph supplies a dagger.Lazy
        // wrapper, and provideOkHttpClient receives the Lazy rather than an EntitlementManager.
        new ProvidesAdapter<>(type, "provideOkHttpClient", OK_HTTP_CLIENT, true,
                args -> module.provideOkHttpClient((Lazy<EntitlementManager>) args[0]), "dagger.Lazy<" + ENTITLEMENT_MANAGER + ">").addTo(bindings);
        // The repository depends on the qualified SERIALIZER key, so it gets the same singleton
        // serializer as the feed client.
        new ProvidesAdapter<>(type, "provideRepository", REPOSITORY, true,
                args -> module.provideRepository((Serializer) args[0]), SERIALIZER).addTo(bindings);
        // args[0], args[1] and args[2] follow the key order OK_HTTP_CLIENT, SERIALIZER,
        // REPOSITORY, which is provideKioskApi's parameter order. Reordering a key without its
        // cast hands the wrong object to a cast, which throws ClassCastException when the binding
        // is first used.
        new ProvidesAdapter<>(type, "provideKioskApi", KIOSK_API, true,
                args -> module.provideKioskApi((OkHttpClient) args[0], (Serializer) args[1], (KioskRepository) args[2]), OK_HTTP_CLIENT, SERIALIZER, REPOSITORY).addTo(bindings);
        new ProvidesAdapter<>(type, "provideSynchronizationStrategy", SYNCHRONIZATION_STRATEGY, true,
                args -> module.provideSynchronizationStrategy()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideSubscriptionChecker", SUBSCRIPTION_CHECKER, true,
                args -> module.provideSubscriptionChecker()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideBillingService", BILLING_SERVICE, true, args -> module.provideBillingService()).addTo(bindings);
        // Six keys for six parameters. Here the EntitlementManager key is the plain type, so the
        // manager itself is injected, not a Lazy.
        new ProvidesAdapter<>(type, "providePurchasesManager", PURCHASES_MANAGER, true,
                args -> module.providePurchasesManager((KioskConfigurationManager) args[0], (BillingServiceStrategy) args[1], (SubscriptionChecker) args[2],
                        (PersistentDataService) args[3], (EntitlementManager) args[4], (EventBus) args[5]),
                CONFIGURATION_MANAGER, BILLING_SERVICE, SUBSCRIPTION_CHECKER, PERSISTENT_DATA_SERVICE, ENTITLEMENT_MANAGER, EVENT_BUS).addTo(bindings);
        // Eleven keys map to args[0] through args[10]. A new provideKioskManager parameter needs a
        // cast and a key at the same position in both lists.
        new ProvidesAdapter<>(type, "provideKioskManager", KIOSK_MANAGER, true,
                args -> module.provideKioskManager((IssueContentManager) args[0], (EventBus) args[1], (ConnectivityService) args[2], (KioskAPI) args[3],
                        (KioskSynchronizationStrategy) args[4], (KioskPurchasesManager) args[5], (PersistentDataService) args[6],
                        (KioskConfigurationManager) args[7], (EntitlementManager) args[8], (KioskFragmentFactory) args[9], (KioskRepository) args[10]),
                ISSUE_CONTENT_MANAGER, EVENT_BUS, CONNECTIVITY_SERVICE, KIOSK_API, SYNCHRONIZATION_STRATEGY, PURCHASES_MANAGER, PERSISTENT_DATA_SERVICE,
                CONFIGURATION_MANAGER, ENTITLEMENT_MANAGER, FRAGMENT_FACTORY, REPOSITORY).addTo(bindings);
        // Not a singleton itself, but it only returns the singleton bound to KIOSK_MANAGER, so
        // KioskManager and PurpleKioskManager injections get the same object.
        new ProvidesAdapter<>(type, "provideKioskManagerInterface", "com.raltalor.purple.android.kiosk.KioskManager", false,
                args -> module.provideKioskManagerInterface((PurpleKioskManager) args[0]), KIOSK_MANAGER).addTo(bindings);
    }
}
