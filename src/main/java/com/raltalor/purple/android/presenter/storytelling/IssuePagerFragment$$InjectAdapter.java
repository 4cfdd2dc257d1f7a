/*
 * Injects an IssuePagerFragment's dependencies for the Dagger 1 object graph. attach asks the
 * Linker for one binding per injected field, plus a members binding for
 * StorytellingPresenterBaseFragment. getDependencies reports all of them so the graph can link
 * them, and injectMembers copies each binding's value into the matching fragment field before
 * passing the object to the supertype binding. attach must run before get or injectMembers,
 * because every binding field is null until it does.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.PresenterContext;
import com.raltalor.purple.android.presenter.PresenterTrackingService;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that both creates and member-injects IssuePagerFragment; it has no constructor
 * dependencies because the fragment is built with its no-argument constructor.
 */
public final class IssuePagerFragment$$InjectAdapter extends Binding<IssuePagerFragment>
{
    private Binding<EventBus> eventBusBinding;
    private Binding<ScriptEngine> scriptEngineBinding;
    private Binding<StorytellingFragmentFactory> fragmentFactoryBinding;
    private Binding<PresenterContext> presenterContextBinding;
    private Binding<ContentProvider> storytellingContentProviderBinding;
    private Binding<com.raltalor.purple.android.content.ContentProvider> contentProviderBinding;
    private Binding<PresenterTrackingService> trackingServiceBinding;
    private Binding<IssuePagerConfiguration> configurationBinding;
    private Binding<Provider<IssuePagerPresenter>> presenterProviderBinding;
    private Binding<PresenterMode> presenterModeBinding;
    private Binding<StorytellingPresenterBaseFragment> supertypeBinding;


    public IssuePagerFragment$$InjectAdapter()
    {
        // Dagger 1's Binding constructor takes the provider key, the members key, the singleton
        // flag (false here, so every get call builds a new fragment) and the object it is required
        // by.
        super("com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment", "members/com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment", false, IssuePagerFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        // The @Named qualifier is part of the key, so this resolves only the bus bound under
        // "StorytellingPresenterEventBus", not an unqualified EventBus.
        eventBusBinding = (Binding<EventBus>) linker.requestBinding("@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus", IssuePagerFragment.class, getClass().getClassLoader());
        scriptEngineBinding = (Binding<ScriptEngine>) linker.requestBinding("com.raltalor.purple.scriptingengine.android.ScriptEngine", IssuePagerFragment.class, getClass().getClassLoader());
        fragmentFactoryBinding = (Binding<StorytellingFragmentFactory>) linker.requestBinding("com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory", IssuePagerFragment.class, getClass().getClassLoader());
        presenterContextBinding = (Binding<PresenterContext>) linker.requestBinding("com.raltalor.purple.android.presenter.PresenterContext", IssuePagerFragment.class, getClass().getClassLoader());
        storytellingContentProviderBinding = (Binding<ContentProvider>) linker.requestBinding("com.raltalor.purple.storytellingengine.android.provider.ContentProvider", IssuePagerFragment.class, getClass().getClassLoader());
        contentProviderBinding = (Binding<com.raltalor.purple.android.content.ContentProvider>) linker.requestBinding("com.raltalor.purple.android.content.ContentProvider", IssuePagerFragment.class, getClass().getClassLoader());
        trackingServiceBinding = (Binding<PresenterTrackingService>) linker.requestBinding("com.raltalor.purple.android.presenter.PresenterTrackingService", IssuePagerFragment.class, getClass().getClassLoader());
        configurationBinding = (Binding<IssuePagerConfiguration>) linker.requestBinding("com.raltalor.purple.android.presenter.storytelling.IssuePagerConfiguration", IssuePagerFragment.class, getClass().getClassLoader());
        // Requesting the Provider rather than the presenter defers creation until the fragment
        // calls presenterProvider.get().
        presenterProviderBinding = (Binding<Provider<IssuePagerPresenter>>) linker.requestBinding("javax.inject.Provider<com.raltalor.purple.android.presenter.storytelling.IssuePagerPresenter>", IssuePagerFragment.class, getClass().getClassLoader());
        presenterModeBinding = (Binding<PresenterMode>) linker.requestBinding("com.raltalor.purple.android.presenter.storytelling.PresenterMode", IssuePagerFragment.class, getClass().getClassLoader());
        // The two extra flags allow the base class to have no injectable members of its own and
        // mark the request as library-level, so linking does not fail on that account.
        supertypeBinding = (Binding<StorytellingPresenterBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.presenter.storytelling.StorytellingPresenterBaseFragment", IssuePagerFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every binding goes into the members-injection set and none into getBindings, matching
        // the fact that get() needs no constructor arguments.
        injectMembersBindings.add(eventBusBinding);
        injectMembersBindings.add(scriptEngineBinding);
        injectMembersBindings.add(fragmentFactoryBinding);
        injectMembersBindings.add(presenterContextBinding);
        injectMembersBindings.add(storytellingContentProviderBinding);
        injectMembersBindings.add(contentProviderBinding);
        injectMembersBindings.add(trackingServiceBinding);
        injectMembersBindings.add(configurationBinding);
        injectMembersBindings.add(presenterProviderBinding);
        injectMembersBindings.add(presenterModeBinding);
        injectMembersBindings.add(supertypeBinding);
    }

    @Override
    public IssuePagerFragment get()
    {
        // A fresh fragment per call, filled in through the same path the framework uses for an
        // instance it created itself.
        IssuePagerFragment result = new IssuePagerFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(IssuePagerFragment object)
    {
        object.eventBus = eventBusBinding.get();
        object.scriptEngine = scriptEngineBinding.get();
        object.fragmentFactory = fragmentFactoryBinding.get();
        object.presenterContext = presenterContextBinding.get();
        object.storytellingContentProvider = storytellingContentProviderBinding.get();
        object.contentProvider = contentProviderBinding.get();
        object.trackingService = trackingServiceBinding.get();
        object.configuration = configurationBinding.get();
        object.presenterProvider = presenterProviderBinding.get();
        object.presenterMode = presenterModeBinding.get();
        // Runs after the subclass fields are set, so base-class fields are injected last on every
        // injection.
        supertypeBinding.injectMembers(object);
    }
}
