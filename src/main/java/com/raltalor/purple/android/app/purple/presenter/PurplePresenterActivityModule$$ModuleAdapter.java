/*
 * Registers the module's provider methods with Dagger 1 by name. The constructor passes the
 * injectable type keys and the module flags to ModuleAdapter. getBindings then adds one
 * ProvidesAdapter per provide method, each calling that method on the given module instance.
 */
package com.raltalor.purple.android.app.purple.presenter;

import com.raltalor.purple.android.presenter.ProvidesAdapter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Hand-written Dagger glue of PurplePresenterActivityModule.
 */
public final class PurplePresenterActivityModule$$ModuleAdapter extends ModuleAdapter<PurplePresenterActivityModule> {

    /**
     * The same three fragment classes as the module's injects list, written as Dagger members/
     * keys with fully qualified names.
     */
    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragment",
        "members/com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment",
        "members/com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    public PurplePresenterActivityModule$$ModuleAdapter() {
        // The booleans are, in order, overrides false, complete false and library true, matching
        // the @Module annotation. Being incomplete lets the graph leave some dependencies unbound
        // here.
        super(PurplePresenterActivityModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, PurplePresenterActivityModule module) {
        Class<?> type = PurplePresenterActivityModule.class;
        // Each key string is the fully qualified return type of the named method. The arguments
        // are never read, because the module's provide methods take no parameters.
        new ProvidesAdapter<>(type, "providePresenterContext", "com.raltalor.purple.android.presenter.PresenterContext", false,
                arguments -> module.providePresenterContext()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideTrackingService", "com.raltalor.purple.android.presenter.PresenterTrackingService", false,
                arguments -> module.provideTrackingService()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideConfigurationManager", "com.raltalor.purple.android.app.config.ConfigurationManager", false,
                arguments -> module.provideConfigurationManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideActionUrlManager", "com.raltalor.purple.android.app.ActionUrlManager", false,
                arguments -> module.provideActionUrlManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideBookmarkManager", "com.raltalor.purple.android.app.bookmarks.BookmarkManager", false,
                arguments -> module.provideBookmarkManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideKioskManager", "com.raltalor.purple.android.kiosk.KioskManager", false,
                arguments -> module.provideKioskManager()).addTo(bindings);
        new ProvidesAdapter<>(type, "provideContentManager", "com.raltalor.purple.android.content.ContentManager", false,
                arguments -> module.provideContentManager()).addTo(bindings);
    }
}
