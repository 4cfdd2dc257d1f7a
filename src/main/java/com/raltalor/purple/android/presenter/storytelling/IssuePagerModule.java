/*
 * Provides the object graph of one open issue, keyed off the Bundle given at construction, so each
 * module instance serves exactly one issue. Content id and version pick a package directory, which
 * backs the app's ContentProvider. ContentProviderAdapter wraps that provider for the storytelling
 * engine, and the engine provider plus the script engine are built into the StorytellingConfig.
 * All of these are singletons within the graph, while the presenter is created fresh and receives
 * those same singletons.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.os.Bundle;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.config.ConfigurationManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.content.PackageContentProvider;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.PresenterContext;
import com.raltalor.purple.android.presenter.PresenterTrackingService;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.scriptingengine.android.ScriptEngineImpl;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingConfigBuilder;

import dagger.Module;
import dagger.Provides;

import de.psdev.asyncotto.EventBus;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The graph of one issue in the reader, built from the arguments of its IssuePagerFragment: the
 * files of its content package, the script engine shared by its pages and its presenter.
 */
@Module(
    injects = {
        IssuePagerFragment.class,
        StorytellingFragment.class
    },
    complete = false,
    library = true
)
public class IssuePagerModule {

    // Read for ARG_CONTENT_ID and ARG_CONTENT_VERSION. A missing string reads as null and a
    // missing int as 0, the Bundle defaults.
    private final Bundle arguments;

    public IssuePagerModule(Bundle arguments) {
        this.arguments = arguments;
    }

    @Provides
    @Singleton
    public IssuePagerConfiguration provideConfiguration(Application application) {
        return new IssuePagerConfiguration(arguments, application.getResources());
    }

    @Provides
    @Singleton
    public ContentProvider provideContentProvider(ContentManager contentManager) {
        // If ARG_CONTENT_VERSION is absent, getInt yields 0, so the directory for version 0 is
        // requested.
        return new PackageContentProvider(contentManager.getPackageDirectory(arguments.getString("ARG_CONTENT_ID"), arguments.getInt("ARG_CONTENT_VERSION")));
    }

    @Provides
    @Singleton
    public com.raltalor.purple.storytellingengine.android.provider.ContentProvider provideStorytellingContentProvider(ContentProvider contentProvider) {
        return new ContentProviderAdapter(contentProvider);
    }

    @Provides
    @Singleton
    public ScriptEngine provideScriptEngine(Application application) {
        // Only the content id is passed to the engine; the version plays no part here.
        return new ScriptEngineImpl(application, arguments.getString("ARG_CONTENT_ID"));
    }

    @Provides
    @Singleton
    public StorytellingConfig provideStorytellingConfig(com.raltalor.purple.storytellingengine.android.provider.ContentProvider contentProvider, ScriptEngine scriptEngine) {
        // Built from the graph's singleton adapter and engine, so the config and the presenter
        // share one script engine.
        return new StorytellingConfigBuilder().withContentProvider(contentProvider).withScriptEngine(scriptEngine).build();
    }

    // Unscoped: each injection builds a new presenter.
    @Provides
    public IssuePagerPresenter providePresenter(IssuePagerConfiguration configuration, PresenterContext context,
            @Named("StorytellingPresenterEventBus") EventBus eventBus, ContentProvider contentProvider,
            ConfigurationManager configurationManager, ActionUrlManager actionUrlManager, ScriptEngine scriptEngine,
            PresenterTrackingService trackingService, BookmarkManager bookmarkManager, PresenterMode mode, KioskManager kioskManager) {
        return new IssuePagerPresenter(configuration, context, eventBus, contentProvider, configurationManager, actionUrlManager,
                scriptEngine, trackingService, bookmarkManager, mode, kioskManager);
    }
}
