/*
 * Provides three singletons for the kiosk's feature screens: the entitlement API, an entitlement
 * manager built on top of it, and the search API. The manager receives the API through the graph
 * rather than by calling provideEntitlementAPI, so both share the one instance Dagger keeps.
 * Context, OkHttpClient, KioskContext and the other inputs come from other modules, which is why
 * complete is false; library true keeps unused bindings from being reported.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.Context;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskDeleteSubscriptionCodeDialogFragment;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewFragment;
import com.raltalor.purple.android.kiosk.purple.search.KioskIssueNotAvailableDialog;
import com.raltalor.purple.android.kiosk.purple.search.KioskSearchFragment;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;
import com.raltalor.purple.android.kiosk.purple.subscriptions.KioskSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.print.KioskSubscriptionCodesFragment;
import com.raltalor.purple.standin.EntitlementServerStandIn;

import dagger.Module;
import dagger.Provides;

import de.psdev.stabbedandroid.ForApplication;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The kiosk's search, preview, entitlement and subscription screens, the entitlement login and the
 * search server. Included by the kiosk's base module.
 */
@Module(
    injects = {
        KioskSearchFragment.class,
        KioskIssueNotAvailableDialog.class,
        KioskIssuePreviewFragment.class,
        EmbeddedEntitlementFragment.class,
        KioskEntitlementLogoutDialogFragment.class,
        KioskEntitlementLoginFragment.class,
        KioskHtmlEntitlementLoginFragment.class,
        KioskSubscriptionsFragment.class,
        KioskSubscriptionCodesFragment.class,
        KioskDeleteSubscriptionCodeDialogFragment.class
    },
    complete = false,
    library = true
)
public class KioskFeaturesModule {

    /**
     * The entitlement server is an outside service; its stand-in refuses every login.
     */
    @Provides
    @Singleton
    public EntitlementAPI provideEntitlementAPI() {
        // Takes no inputs; @Singleton makes every EntitlementAPI injection in the graph get this
        // one object.
        return new EntitlementServerStandIn();
    }

    // The user and metadata managers are read from KioskContext here, when the manager is first
    // built, rather than injected separately.
    @Provides
    @Singleton
    public EntitlementManager provideEntitlementManager(@ForApplication final Context context,
                                                        final KioskConfigurationManager configurationManager,
                                                        final PersistentDataService persistentDataService,
                                                        final EntitlementAPI entitlementApi,
                                                        final KioskTrackingService trackingService,
                                                        final KioskContext kioskContext) {
        // This Retrofit only reads the server's error bodies.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The Retrofit above has no client set, so it uses Retrofit's own default OkHttpClient
        // rather than the injected one that the search API uses.
        return new DefaultEntitlementManager(configurationManager, persistentDataService, retrofit, entitlementApi,
                trackingService, kioskContext.getUserManager(), kioskContext.getMetadataManager());
    }

    // Both Retrofit instances in this module read the same backend_url resource.
    @Provides
    @Singleton
    public SearchAPI provideSearchAPI(@ForApplication final Context context, final OkHttpClient client) {
        // backend_url must be an absolute URL ending in a slash, or build throws; create returns
        // an implementation of SearchAPI whose calls go through the shared injected client and
        // resolve relative paths against that URL.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.backend_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SearchAPI.class);
    }
}
