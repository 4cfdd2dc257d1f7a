/*
 * Builds the application's managers once per process in onCreate and joins them into the kiosk
 * context, whose object graph serves both the kiosk's modules and PurpleAppModule. Shared services
 * (persistent data, connectivity, configuration) are created first and passed into the managers
 * that need them. The kiosk context then receives every manager through its setters and is
 * started. Injection requests through injectObject and getObjectGraph go to that kiosk context's
 * graph. The initialized flag is separate from onCreate: it stays false until setInitialized is
 * called from this package.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.DefaultActionUrlManager;
import com.raltalor.purple.android.app.DefaultDeviceIdManager;
import com.raltalor.purple.android.app.DefaultSoftBookmarkManager;
import com.raltalor.purple.android.app.DefaultUserManager;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.DefaultAppMenuManager;
import com.raltalor.purple.android.app.metadata.DefaultMetadataManager;
import com.raltalor.purple.android.app.purple.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.app.purple.status.AppStatusAPI;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.app.purple.tracking.app.AppLifecycleTracker;
import com.raltalor.purple.android.app.tracking.base.DefaultTrackingManager;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.DefaultAndroidApplicationModule;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.KioskBaseModule;
import com.raltalor.purple.android.kiosk.purple.LocalPushManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.presenter.PresenterApplication;
import com.raltalor.purple.android.presenter.PresenterManager;

import dagger.ObjectGraph;

import de.psdev.stabbedandroid.Injector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the app's managers and the kiosk context, whose object graph (the kiosk's modules and
 * {@link PurpleAppModule}) is the app's one graph. The launcher runs the initialization and then
 * marks the app initialized.
 */
public class PurpleApplication extends Application implements KioskApplication, PresenterApplication, Injector {

    /**
     * Null until onCreate has run, so injectObject and getObjectGraph cannot be used earlier.
     */
    private PurpleKioskContext kioskContext;

    private PresenterManager presenterManager;

    /**
     * Starts as false with each new process because it lives only in memory;
     * PurpleBaseActivity.ensureAppInitialized reads it to detect a restarted process.
     */
    private boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // One persistent store shared by the configuration, status, resources, bookmark, device id
        // and soft bookmark managers.
        final PersistentDataService persistentData = new PersistentDataService(this);
        final ConnectivityService connectivityService = new ConnectivityServiceImpl(this,
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        final AppConfigurationManager configManager = new AppConfigurationManager(this, persistentData);
        // Built after the config manager because its URLs take the app id from it.
        final PurpleManagerRequestUrlBuilder requestUrlBuilder = new PurpleManagerRequestUrlBuilder(this, configManager);
        // The status API's base URL is the backend URL; Retrofit rejects a base URL whose path
        // does not end in a slash.
        final AppStatusAPI appStatusApi = new Retrofit.Builder().baseUrl(requestUrlBuilder.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(AppStatusAPI.class);
        final AppStatusManager appStatusManager = new AppStatusManager(this, configManager, connectivityService, persistentData, appStatusApi);
        final PurpleAppResourcesManager resourcesManager = new PurpleAppResourcesManager(this, persistentData, configManager,
                requestUrlBuilder, connectivityService);
        final DefaultTrackingManager trackingManager = new DefaultTrackingManager();
        // Registered in onCreate, before any activity exists, so the tracker sees every activity's
        // lifecycle.
        registerActivityLifecycleCallbacks(new AppLifecycleTracker(trackingManager));
        final ActionUrlManager actionUrlManager = new DefaultActionUrlManager();
        // The same instance goes to the app module and to the kiosk context's setBookmarkManager,
        // so injected code and the kiosk context share one bookmark manager.
        final PurpleBookmarkManager bookmarkManager = new PurpleBookmarkManager(this, trackingManager, persistentData);

        // the kiosk graph takes these managers from the context, so they are set before onAppStarted
        kioskContext = new AppKioskContext(this, new PurpleAppModule(configManager, appStatusManager, requestUrlBuilder,
                resourcesManager, trackingManager, bookmarkManager));
        kioskContext.setActionUrlManager(actionUrlManager);
        // The menu manager gets loadAppMenu as a loader, so the menu is read from resources
        // whenever the manager asks for it, not at this point.
        kioskContext.setAppMenuManager(new DefaultAppMenuManager(actionUrlManager, this::loadAppMenu));
        kioskContext.setUserManager(new DefaultUserManager());
        kioskContext.setDeviceIdManager(new DefaultDeviceIdManager(persistentData));
        kioskContext.setMetadataManager(new DefaultMetadataManager());
        kioskContext.setSoftBookmarkManager(new DefaultSoftBookmarkManager(persistentData));
        kioskContext.setBookmarkManager(bookmarkManager);
        kioskContext.setAppResourcesManager(resourcesManager);
        kioskContext.setContentManager(AndroidContentManager.getInstance(this));
        kioskContext.setPushManager(new LocalPushManager());
        kioskContext.setFragmentActivityClass(MainActivity.class);
        kioskContext.onAppStarted();
        // Created after the kiosk context has started; getPresenterManager returns null until this
        // line has run.
        presenterManager = new PresenterManager(this, configManager, trackingManager);
    }

    @Override
    public KioskContext getKioskContext() {
        return kioskContext;
    }

    @Override
    public PresenterManager getPresenterManager() {
        return presenterManager;
    }

    @Override
    public void injectObject(Object object) {
        kioskContext.injectObject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return kioskContext.getObjectGraph();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Package-private, so only code in this package can mark the app initialized, and nothing sets
     * the flag back to false.
     */
    void setInitialized() {
        initialized = true;
    }

    /**
     * The app menu: the titles and action URLs of the string arrays app_menu_titles and
     * app_menu_urls, visible to every user.
     */
    private List<AppMenuEntry> loadAppMenu() {
        // Titles and URLs are paired by index, and the list is sized by the URLs: with urls {a, b}
        // and titles {A, B}, the entries are (a, A) and (b, B). A titles array shorter than the
        // URLs throws ArrayIndexOutOfBoundsException; extra titles are ignored.
        final Resources resources = getResources();
        final String[] titles = resources.getStringArray(R.array.app_menu_titles);
        final String[] urls = resources.getStringArray(R.array.app_menu_urls);
        final List<AppMenuEntry> entries = new ArrayList<>(urls.length);
        for (int i = 0; i < urls.length; i++) {
            entries.add(new AppMenuEntry(urls[i], titles[i], Collections.<String>emptySet()));
        }
        return entries;
    }

    /**
     * The kiosk context of the app: one graph holds the kiosk's modules and the app's, so kiosk
     * screens registered in the kiosk modules find the app's managers too.
     */
    static final class AppKioskContext extends PurpleKioskContext {

        /**
         * Added as the last module of the graph built in createObjectGraph.
         */
        private final PurpleAppModule appModule;

        AppKioskContext(Application application, PurpleAppModule appModule) {
            super(application);
            this.appModule = appModule;
        }

        @Nonnull
        @Override
        protected ObjectGraph createObjectGraph() {
            // Joins the Android application module, the kiosk module built on this context and the
            // app module into one graph, so a binding from any of them can be injected into
            // classes registered in another.
            return ObjectGraph.create(new DefaultAndroidApplicationModule(application), new KioskBaseModule(this), appModule);
        }
    }
}
