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

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.psdev.asyncotto.EventBus;

import java.util.Collections;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;

import rx.functions.FuncN;

/**
 * Hand-written Dagger glue of KioskBaseModule: an incomplete library module that includes
 * KioskFeaturesModule. Each binding calls its module method with the bindings of the keys it
 * depends on, in the order of the method's parameters.
 */
public final class KioskBaseModule$$ModuleAdapter extends ModuleAdapter<KioskBaseModule> {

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
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { KioskFeaturesModule.class };

    private static final String MODULE = "com.raltalor.purple.android.kiosk.purple.KioskBaseModule";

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
        super(KioskBaseModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getBindings(BindingsGroup bindings, KioskBaseModule module) {
        add(bindings, new Adapter<>("com.raltalor.purple.android.kiosk.KioskContext", false, "provideKioskContext", args -> module.provideKioskContext()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.kiosk.KioskTrackingService", false, "provideTrackingService", args -> module.provideTrackingService()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.content.ContentManager", false, "provideContentManager", args -> module.provideContentManager()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.app.ActionUrlManager", false, "provideActionUrlManager", args -> module.provideActionUrlManager()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.app.menu.AppMenuManager", false, "provideAppMenuManager", args -> module.provideAppMenuManager()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.app.metadata.MetadataManager", false, "provideMetadataManager", args -> module.provideMetadataManager()));
        add(bindings, new Adapter<>(EVENT_BUS, true, "provideEventBus", args -> module.provideEventBus()));
        add(bindings, new Adapter<>(CONFIGURATION_MANAGER, true, "provideConfigurationManager", args -> module.provideConfigurationManager()));
        add(bindings, new Adapter<>(PERSISTENT_DATA_SERVICE, true, "providePersistentDataService", args -> module.providePersistentDataService()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.commons.persistence.SecurePersistentDataService", true, "provideSecurePersistentDataService",
                args -> module.provideSecurePersistentDataService()));
        add(bindings, new Adapter<>(CONNECTIVITY_SERVICE, true, "provideConnectivityService", args -> module.provideConnectivityService()));
        add(bindings, new Adapter<>(ISSUE_CONTENT_MANAGER, true, "provideIssueContentManager", args -> module.provideIssueContentManager()));
        add(bindings, new Adapter<>(FRAGMENT_FACTORY, true, "provideFragmentFactory", args -> module.provideFragmentFactory()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.kiosk.purple.KioskFragmentManager", true, "provideFragmentManager", args -> module.provideFragmentManager()));
        add(bindings, new Adapter<>("com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory", true, "provideStorytellingFragmentFactory",
                args -> module.provideStorytellingFragmentFactory()));
        add(bindings, new Adapter<>(SERIALIZER, true, "provideSerializer", args -> module.provideSerializer()));
        add(bindings, new Adapter<>(OK_HTTP_CLIENT, true, "provideOkHttpClient",
                args -> module.provideOkHttpClient((Lazy<EntitlementManager>) args[0]), "dagger.Lazy<" + ENTITLEMENT_MANAGER + ">"));
        add(bindings, new Adapter<>(REPOSITORY, true, "provideRepository", args -> module.provideRepository((Serializer) args[0]), SERIALIZER));
        add(bindings, new Adapter<>(KIOSK_API, true, "provideKioskApi",
                args -> module.provideKioskApi((OkHttpClient) args[0], (Serializer) args[1], (KioskRepository) args[2]), OK_HTTP_CLIENT, SERIALIZER, REPOSITORY));
        add(bindings, new Adapter<>(SYNCHRONIZATION_STRATEGY, true, "provideSynchronizationStrategy", args -> module.provideSynchronizationStrategy()));
        add(bindings, new Adapter<>(SUBSCRIPTION_CHECKER, true, "provideSubscriptionChecker", args -> module.provideSubscriptionChecker()));
        add(bindings, new Adapter<>(BILLING_SERVICE, true, "provideBillingService", args -> module.provideBillingService()));
        add(bindings, new Adapter<>(PURCHASES_MANAGER, true, "providePurchasesManager",
                args -> module.providePurchasesManager((KioskConfigurationManager) args[0], (BillingServiceStrategy) args[1], (SubscriptionChecker) args[2],
                        (PersistentDataService) args[3], (EntitlementManager) args[4], (EventBus) args[5]),
                CONFIGURATION_MANAGER, BILLING_SERVICE, SUBSCRIPTION_CHECKER, PERSISTENT_DATA_SERVICE, ENTITLEMENT_MANAGER, EVENT_BUS));
        add(bindings, new Adapter<>(KIOSK_MANAGER, true, "provideKioskManager",
                args -> module.provideKioskManager((IssueContentManager) args[0], (EventBus) args[1], (ConnectivityService) args[2], (KioskAPI) args[3],
                        (KioskSynchronizationStrategy) args[4], (KioskPurchasesManager) args[5], (PersistentDataService) args[6],
                        (KioskConfigurationManager) args[7], (EntitlementManager) args[8], (KioskFragmentFactory) args[9], (KioskRepository) args[10]),
                ISSUE_CONTENT_MANAGER, EVENT_BUS, CONNECTIVITY_SERVICE, KIOSK_API, SYNCHRONIZATION_STRATEGY, PURCHASES_MANAGER, PERSISTENT_DATA_SERVICE,
                CONFIGURATION_MANAGER, ENTITLEMENT_MANAGER, FRAGMENT_FACTORY, REPOSITORY));
        add(bindings, new Adapter<>("com.raltalor.purple.android.kiosk.KioskManager", false, "provideKioskManagerInterface",
                args -> module.provideKioskManagerInterface((PurpleKioskManager) args[0]), KIOSK_MANAGER));
    }

    private static void add(BindingsGroup bindings, Adapter<?> adapter) {
        bindings.contributeProvidesBinding(adapter.provideKey, adapter);
    }

    /**
     * Binding of one module method: its key, whether it is a singleton, and the keys of its
     * arguments.
     */
    static final class Adapter<T> extends ProvidesBinding<T> {
        private final FuncN<T> method;
        private final String[] dependencyKeys;
        private final Binding<?>[] dependencies;

        Adapter(String key, boolean singleton, String methodName, FuncN<T> method, String... dependencyKeys) {
            super(key, singleton, MODULE, methodName);
            this.method = method;
            this.dependencyKeys = dependencyKeys;
            this.dependencies = new Binding<?>[dependencyKeys.length];
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            for (int i = 0; i < dependencyKeys.length; i++) {
                dependencies[i] = linker.requestBinding(dependencyKeys[i], KioskBaseModule.class, getClass().getClassLoader());
            }
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            Collections.addAll(getBindings, dependencies);
        }

        @Override
        public T get() {
            Object[] args = new Object[dependencies.length];
            for (int i = 0; i < dependencies.length; i++) {
                args[i] = dependencies[i].get();
            }
            return method.call(args);
        }
    }
}
