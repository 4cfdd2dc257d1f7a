/*
 * Turns the @Provides methods of IssuePagerModule into graph bindings. Each ProvidesAdapter pairs
 * the key it provides with a lambda, then lists the keys of its dependencies. Those dependencies
 * reach the lambda as arguments[0], arguments[1] and so on, in the order listed, so each list must
 * match the method's parameters in count, order and type. Keys are plain strings, and qualified
 * keys carry the annotation as a prefix. A misspelled or renamed class therefore fails only when
 * the graph resolves the key, not at compile time. The key constants below are shared so that a
 * provided key and a dependency on it are spelled the same.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.config.ConfigurationManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.PresenterContext;
import com.raltalor.purple.android.presenter.PresenterTrackingService;
import com.raltalor.purple.android.presenter.ProvidesAdapter;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import de.psdev.asyncotto.EventBus;

/**
 * Hand-written Dagger glue of IssuePagerModule.
 */
public final class IssuePagerModule$$ModuleAdapter extends ModuleAdapter<IssuePagerModule> {

    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment",
        "members/com.raltalor.purple.android.presenter.storytelling.StorytellingFragment"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    /**
     * Each constant is used both as a provided key and as a dependency key of a later binding,
     * which keeps the two spellings identical.
     */
    private static final String CONFIGURATION = "com.raltalor.purple.android.presenter.storytelling.IssuePagerConfiguration";
    private static final String CONTENT_PROVIDER = "com.raltalor.purple.android.content.ContentProvider";
    /**
     * Same simple name as the app's ContentProvider; only the package tells the two bindings
     * apart.
     */
    private static final String ENGINE_CONTENT_PROVIDER = "com.raltalor.purple.storytellingengine.android.provider.ContentProvider";
    private static final String SCRIPT_ENGINE = "com.raltalor.purple.scriptingengine.android.ScriptEngine";

    public IssuePagerModule$$ModuleAdapter() {
        // In the ModuleAdapter argument order these are overrides = false, complete = false and
        // library = true, mirroring the @Module annotation.
        super(IssuePagerModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, IssuePagerModule module) {
        Class<?> type = IssuePagerModule.class;
        // The boolean is true for the @Singleton methods. Only providePresenter passes false, so
        // every injection of the presenter gets a new instance.
        new ProvidesAdapter<>(type, "provideConfiguration", CONFIGURATION, true,
                arguments -> module.provideConfiguration((Application) arguments[0]), "android.app.Application").addTo(bindings);
        new ProvidesAdapter<>(type, "provideContentProvider", CONTENT_PROVIDER, true,
                arguments -> module.provideContentProvider((ContentManager) arguments[0]),
                "com.raltalor.purple.android.content.ContentManager").addTo(bindings);
        // Its dependency is the app ContentProvider key, so the adapter wraps the same singleton
        // PackageContentProvider that the presenter receives.
        new ProvidesAdapter<>(type, "provideStorytellingContentProvider", ENGINE_CONTENT_PROVIDER, true,
                arguments -> module.provideStorytellingContentProvider((ContentProvider) arguments[0]), CONTENT_PROVIDER).addTo(bindings);
        new ProvidesAdapter<>(type, "provideScriptEngine", SCRIPT_ENGINE, true,
                arguments -> module.provideScriptEngine((Application) arguments[0]), "android.app.Application").addTo(bindings);
        new ProvidesAdapter<>(type, "provideStorytellingConfig", "com.raltalor.purple.storytellingengine.android.StorytellingConfig", true,
                arguments -> module.provideStorytellingConfig(
                        (com.raltalor.purple.storytellingengine.android.provider.ContentProvider) arguments[0], (ScriptEngine) arguments[1]),
                ENGINE_CONTENT_PROVIDER, SCRIPT_ENGINE).addTo(bindings);
        // Eleven keys feed arguments[0] to arguments[10]. The EventBus key carries the Named
        // qualifier and must equal the key that StorytellingContentPresenterModule's adapter
        // provides.
        new ProvidesAdapter<>(type, "providePresenter", "com.raltalor.purple.android.presenter.storytelling.IssuePagerPresenter", false,
                arguments -> module.providePresenter((IssuePagerConfiguration) arguments[0], (PresenterContext) arguments[1],
                        (EventBus) arguments[2], (ContentProvider) arguments[3], (ConfigurationManager) arguments[4],
                        (ActionUrlManager) arguments[5], (ScriptEngine) arguments[6], (PresenterTrackingService) arguments[7],
                        (BookmarkManager) arguments[8], (PresenterMode) arguments[9], (KioskManager) arguments[10]),
                CONFIGURATION, "com.raltalor.purple.android.presenter.PresenterContext",
                "@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus", CONTENT_PROVIDER,
                "com.raltalor.purple.android.app.config.ConfigurationManager", "com.raltalor.purple.android.app.ActionUrlManager",
                SCRIPT_ENGINE, "com.raltalor.purple.android.presenter.PresenterTrackingService",
                "com.raltalor.purple.android.app.bookmarks.BookmarkManager", "com.raltalor.purple.android.presenter.storytelling.PresenterMode",
                "com.raltalor.purple.android.kiosk.KioskManager").addTo(bindings);
    }
}
