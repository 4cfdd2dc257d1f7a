/*
 * Builds the kiosk's Dagger 1 graph around one PurpleKioskContext. The unscoped providers hand out
 * the services the application set on that context, read again at each injection, while the
 * @Singleton providers create kiosk-wide objects once. All network access goes through one
 * OkHttpClient with the entitlement token interceptor; the feed client extends it with a step that
 * stores every successful feed, and parses the XML with the @Kiosk serializer.
 * KioskPurchaseHandler and PurpleKioskManager are built from most of these singletons, and
 * KioskManager resolves to the same PurpleKioskManager. EntitlementManager is not provided here,
 * so another module of the graph must supply it.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.Kiosk;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.categories.KioskCategoryChooserDialogFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementTokenInterceptor;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskFeaturesModule;
import com.raltalor.purple.android.kiosk.purple.model.DateTransform;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;
import com.raltalor.purple.android.presenter.storytelling.DefaultStorytellingFragmentFactory;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;
import com.raltalor.purple.standin.RefusingSubscriptionChecker;
import com.raltalor.purple.standin.UnpaidBillingService;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import de.psdev.asyncotto.EventBus;

import java.util.Date;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

/**
 * The kiosk's object graph: its managers, the kiosk feed client and the app-wide services the
 * application sets on the kiosk context before onAppStarted. The store and the subscription server
 * are stand-ins.
 */
@Module(
    includes = {
        KioskFeaturesModule.class
    },
    injects = {
        PurpleKioskContext.class,
        KioskFragment.class,
        KioskPaymentOptionsFragment.class,
        KioskPurchaseIssueFragment.class,
        PaidIssueDialogFragment.class,
        DeleteIssueDialogFragment.class,
        IssueUpdateAvailableDialogFragment.class,
        ArticleUpdateAvailableDialogFragment.class,
        KioskCategoryChooserDialogFragment.class
    },
    complete = false,
    library = true
)
public class KioskBaseModule {

    private final PurpleKioskContext kioskContext;

    private final Application application;

    public KioskBaseModule(PurpleKioskContext kioskContext) {
        this.kioskContext = kioskContext;
        // The application is read once, from the context's field, so the context must already hold
        // it when the module is created.
        this.application = kioskContext.application;
    }

    // Every injection gets this same context, typed as the KioskContext interface.
    @Provides
    public KioskContext provideKioskContext() {
        return this.kioskContext;
    }

    // Not @Singleton: each injection calls the context's getter again, so objects injected after a
    // service is set or replaced on the context see the current one.
    @Provides
    public KioskTrackingService provideTrackingService() {
        return this.kioskContext.getTrackingService();
    }

    @Provides
    public ContentManager provideContentManager() {
        return this.kioskContext.getContentManager();
    }

    @Provides
    public ActionUrlManager provideActionUrlManager() {
        return this.kioskContext.getActionUrlManager();
    }

    @Provides
    public AppMenuManager provideAppMenuManager() {
        return this.kioskContext.getAppMenuManager();
    }

    @Provides
    public MetadataManager provideMetadataManager() {
        return this.kioskContext.getMetadataManager();
    }

    // One bus for the whole graph; the purchases manager and the kiosk manager get this same
    // instance.
    @Provides
    @Singleton
    public EventBus provideEventBus() {
        return new EventBus();
    }

    @Provides
    @Singleton
    public KioskConfigurationManager provideConfigurationManager() {
        return new KioskConfigurationManager(this.application);
    }

    @Provides
    @Singleton
    public PersistentDataService providePersistentDataService() {
        return new PersistentDataService(this.application);
    }

    @Provides
    @Singleton
    public SecurePersistentDataService provideSecurePersistentDataService() {
        return new SecurePersistentDataService(this.application);
    }

    @Provides
    @Singleton
    public ConnectivityService provideConnectivityService() {
        // The system ConnectivityManager is fetched from the application;
        // Context.CONNECTIVITY_SERVICE yields that type, which makes the cast hold.
        return new ConnectivityServiceImpl(this.application, (ConnectivityManager) this.application.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Provides
    @Singleton
    public IssueContentManager provideIssueContentManager() {
        // Reads the content manager from the context once, when the singleton is first created; a
        // later change on the context does not reach it.
        return new PurpleIssueContentManager(this.application, this.kioskContext.getContentManager());
    }

    @Provides
    @Singleton
    public KioskFragmentFactory provideFragmentFactory() {
        return new KioskFragmentFactory();
    }

    @Provides
    @Singleton
    public KioskFragmentManager provideFragmentManager() {
        // This object gets the context itself rather than one of its services.
        return new KioskFragmentManager(this.kioskContext);
    }

    @Provides
    @Singleton
    public StorytellingFragmentFactory provideStorytellingFragmentFactory() {
        return new DefaultStorytellingFragmentFactory();
    }

    /**
     * Kiosk XML: dates as yyyy-MM-dd'T'HH:mm:ss and a zone, subscription periods and TOC styles
     * through their transforms.
     */
    @Provides
    @Singleton
    @Kiosk
    public Serializer provideSerializer() {
        // Each binding tells Simple XML how to turn a text value of that type into an object and
        // back.
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        // AnnotationStrategy lets model classes name their own converters through @Convert, while
        // the matcher supplies the transforms bound above.
        return new Persister(new AnnotationStrategy(), matcher);
    }

    /**
     * Requests carry the entitlement token while the user is logged in.
     */
    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(Lazy<EntitlementManager> entitlementManager) {
        // Every client derived from this one through newBuilder, such as the feed client, keeps
        // this interceptor.
        return new OkHttpClient.Builder().addInterceptor(new EntitlementTokenInterceptor(entitlementManager)).build();
    }

    @Provides
    @Singleton
    public KioskRepository provideRepository(@Kiosk Serializer serializer) {
        // Receives the same @Kiosk serializer that the feed client parses with.
        return new PurpleKioskRepository(this.application, serializer);
    }

    /**
     * The feed is read relative to backend_url + "kiosk/"; each feed received is also stored in
     * the repository.
     */
    @Provides
    @Singleton
    public KioskAPI provideKioskApi(OkHttpClient client, @Kiosk Serializer serializer, KioskRepository repository) {
        // newBuilder shares the base client's connection pool and dispatcher and copies its
        // interceptors, so this step runs after the entitlement interceptor.
        OkHttpClient feedClient = client.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (response.isSuccessful()) {
                // peekBody with Long.MAX_VALUE copies the whole body into memory and leaves the
                // original unread for Retrofit's converter. Unsuccessful responses are not stored.
                repository.saveKiosk(response.peekBody(Long.MAX_VALUE).string());
            }
            return response;
        }).build();
        // Retrofit needs a base URL whose path ends in a slash, which "kiosk/" gives. The join is
        // plain concatenation, as in IssueContentPackageFunc, so backend_url needs its own
        // trailing slash for kiosk/ to become a path segment.
        return new Retrofit.Builder()
                .baseUrl(this.application.getString(R.string.backend_url) + "kiosk/")
                .client(feedClient)
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .build()
                .create(KioskAPI.class);
    }

    /**
     * Nothing is downloaded without the user asking for it.
     */
    @Provides
    @Singleton
    public KioskSynchronizationStrategy provideSynchronizationStrategy() {
        // The lambda ignores the kiosk passed in and returns an empty Observable, so a sync
        // completes at once with no item.
        return kiosk -> Observable.empty();
    }

    @Provides
    @Singleton
    public SubscriptionChecker provideSubscriptionChecker() {
        // RefusingSubscriptionChecker and UnpaidBillingService are the implementations bound for
        // subscription checks and billing; KioskPurchaseHandler receives both.
        return new RefusingSubscriptionChecker();
    }

    @Provides
    @Singleton
    public BillingServiceStrategy provideBillingService() {
        return new UnpaidBillingService();
    }

    @Provides
    @Singleton
    public KioskPurchasesManager providePurchasesManager(KioskConfigurationManager configurationManager, BillingServiceStrategy billingService,
            SubscriptionChecker subscriptionChecker, PersistentDataService persistentDataService, EntitlementManager entitlementManager,
            EventBus eventBus) {
        // The tracking service is taken from the context once, when the handler is created.
        return new KioskPurchaseHandler(this.application, configurationManager, billingService, subscriptionChecker, persistentDataService,
                entitlementManager, eventBus, this.kioskContext.getTrackingService());
    }

    @Provides
    @Singleton
    public PurpleKioskManager provideKioskManager(IssueContentManager issueContentManager, EventBus eventBus, ConnectivityService connectivityService,
            KioskAPI kioskApi, KioskSynchronizationStrategy synchronizationStrategy, KioskPurchasesManager purchasesManager,
            PersistentDataService persistentDataService, KioskConfigurationManager configurationManager, EntitlementManager entitlementManager,
            KioskFragmentFactory fragmentFactory, KioskRepository repository) {
        // Also takes the app menu, soft bookmark, action URL and bookmark managers directly from
        // the context. They are read once at creation, not through the graph.
        return new PurpleKioskManager(this.application, this.kioskContext, this.kioskContext.getAppMenuManager(), issueContentManager, eventBus,
                connectivityService, this.kioskContext.getSoftBookmarkManager(), kioskApi, synchronizationStrategy, purchasesManager,
                persistentDataService, configurationManager, entitlementManager, this.kioskContext.getActionUrlManager(),
                this.kioskContext.getBookmarkManager(), fragmentFactory, repository);
    }

    @Provides
    public KioskManager provideKioskManagerInterface(PurpleKioskManager kioskManager) {
        // Returns the singleton instance, so this unscoped binding never creates a second manager.
        return kioskManager;
    }
}
