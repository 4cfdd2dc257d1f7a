/*
 * Holds the application's single manager instances and hands them out to Dagger. Each provider
 * method returns the object given to the constructor, so every injection of one of these types
 * shares the instance that PurpleApplication created and wired, instead of getting a new one. No
 * provider has parameters, so the module needs nothing from the rest of the graph.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.tracking.base.TrackingManager;

import dagger.Module;
import dagger.Provides;

/**
 * The app's managers, created by the application, in the app's one object graph (with the kiosk's
 * modules, see PurpleApplication.AppKioskContext).
 */
@Module(
    injects = {
        PurpleApplication.AppKioskContext.class
    },
    complete = false,
    library = true
)
public class PurpleAppModule {

    // The fields are final and set once, so the graph sees the same objects for the module's whole
    // lifetime.
    private final AppConfigurationManager appConfigurationManager;

    private final AppStatusManager appStatusManager;

    private final PurpleManagerRequestUrlBuilder requestUrlBuilder;

    private final AppResourcesManager appResourcesManager;

    private final TrackingManager trackingManager;

    private final BookmarkManager bookmarkManager;

    // Takes all managers at once, so the module can only be built after PurpleApplication has
    // created each of them.
    public PurpleAppModule(AppConfigurationManager appConfigurationManager, AppStatusManager appStatusManager,
            PurpleManagerRequestUrlBuilder requestUrlBuilder, AppResourcesManager appResourcesManager, TrackingManager trackingManager,
            BookmarkManager bookmarkManager) {
        this.appConfigurationManager = appConfigurationManager;
        this.appStatusManager = appStatusManager;
        this.requestUrlBuilder = requestUrlBuilder;
        this.appResourcesManager = appResourcesManager;
        this.trackingManager = trackingManager;
        this.bookmarkManager = bookmarkManager;
    }

    // Returns the same instance on every call; the remaining providers follow this pattern for
    // their own field.
    @Provides
    public AppConfigurationManager provideAppConfigurationManager() {
        return appConfigurationManager;
    }

    @Provides
    public AppStatusManager provideAppStatusManager() {
        return appStatusManager;
    }

    @Provides
    public PurpleManagerRequestUrlBuilder provideRequestUrlBuilder() {
        return requestUrlBuilder;
    }

    @Provides
    public AppResourcesManager provideAppResourcesManager() {
        return appResourcesManager;
    }

    @Provides
    public TrackingManager provideTrackingManager() {
        return trackingManager;
    }

    @Provides
    public BookmarkManager provideBookmarkManager() {
        return bookmarkManager;
    }
}
