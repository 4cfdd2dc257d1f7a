/*
 * Dagger 1 ModuleAdapter for PromoContentModule. It lists the injectable classes and adds two
 * provider bindings, which call the module's @Provides methods. The StorytellingConfig binding
 * resolves its ContentManager dependency in attach before get is used, while the event bus binding
 * has no dependencies.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

/**
 * Hand-written Dagger glue of PromoContentModule: an incomplete library module whose bindings are
 * singletons.
 */
public final class PromoContentModule$$ModuleAdapter extends ModuleAdapter<PromoContentModule> {

    /**
     * Keys in Dagger's "members/" form; they must match the module's injects list.
     */
    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.kiosk.purple.KioskPromoFragment",
        "members/com.raltalor.purple.android.presenter.storytelling.StorytellingFragment"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { };

    public PromoContentModule$$ModuleAdapter() {
        // The arguments after the type lists mark the module as not overriding, incomplete
        // (ContentManager is bound elsewhere) and a library module, so unused bindings raise no
        // error.
        super(PromoContentModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, PromoContentModule module) {
        // The keys must equal those in the provider constructors and at the injection sites. The
        // bus key includes the @Named qualifier, so only a request with that name gets this bus.
        bindings.contributeProvidesBinding("com.raltalor.purple.storytellingengine.android.StorytellingConfig", new ProvideStorytellingConfigProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus", new ProvideEventBusProvidesAdapter(module));
    }

    public static final class ProvideStorytellingConfigProvidesAdapter extends ProvidesBinding<StorytellingConfig> {
        private final PromoContentModule module;
        /**
         * Null until attach runs; get before linking would fail.
         */
        private Binding<ContentManager> contentManager;

        public ProvideStorytellingConfigProvidesAdapter(PromoContentModule module) {
            super("com.raltalor.purple.storytellingengine.android.StorytellingConfig", IS_SINGLETON, "com.raltalor.purple.android.kiosk.purple.PromoContentModule", "provideStorytellingConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // Resolved through the linker, which finds the binding in another module of the graph.
            contentManager = (Binding<ContentManager>) linker.requestBinding("com.raltalor.purple.android.content.ContentManager", PromoContentModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reports the dependency so the graph check can confirm that a ContentManager binding
            // exists.
            getBindings.add(contentManager);
        }

        @Override
        public StorytellingConfig get() {
            // IS_SINGLETON makes Dagger call this once per graph and reuse the config.
            return module.provideStorytellingConfig(contentManager.get());
        }
    }

    public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus> {
        private final PromoContentModule module;

        public ProvideEventBusProvidesAdapter(PromoContentModule module) {
            super("@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus", IS_SINGLETON, "com.raltalor.purple.android.kiosk.purple.PromoContentModule", "provideEventBus");
            this.module = module;
            // Needs no attach, since provideEventBus takes no arguments.
            setLibrary(true);
        }

        @Override
        public EventBus get() {
            return module.provideEventBus();
        }
    }
}
