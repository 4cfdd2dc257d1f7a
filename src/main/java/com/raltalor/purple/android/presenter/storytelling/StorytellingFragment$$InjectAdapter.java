/*
 * Dagger binding that creates and member-injects StorytellingFragment. attach asks the linker for
 * three bindings: the named event bus, the storytelling config, and the base fragment's members.
 * injectFields copies the first two into the fragment's fields and then lets the base binding fill
 * the inherited members. attach must run before get, injectMembers or injectFields, because the
 * three binding fields stay null until then.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.BaseStorytellingFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

/**
 * A binding from {@code members/com.raltalor.purple.android.presenter.storytelling.StorytellingFragment}
 * to its members.
 */
public final class StorytellingFragment$$InjectAdapter extends Binding {
    private Binding<EventBus> eventBusAdapter;
    private Binding<StorytellingConfig> configAdapter;
    private Binding<BaseStorytellingFragment> baseAdapter;

    @Override
    public Object get() {
        return newInstance();
    }

    @Override
    public void injectMembers(Object object) {
        injectFields((StorytellingFragment) object);
    }

    public StorytellingFragment$$InjectAdapter() {
        // Passes the provide key, the members key, false for not singleton, and the class as the
        // requirer.
        super("com.raltalor.purple.android.presenter.storytelling.StorytellingFragment",
                "members/com.raltalor.purple.android.presenter.storytelling.StorytellingFragment", false,
                StorytellingFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The key text carries the qualifier, so it must equal the key of the named provider in
        // the storytelling module.
        eventBusAdapter = (Binding<EventBus>) linker.requestBinding(
                "@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus",
                StorytellingFragment.class, getClass().getClassLoader());
        configAdapter = (Binding<StorytellingConfig>) linker.requestBinding(
                "com.raltalor.purple.storytellingengine.android.StorytellingConfig",
                StorytellingFragment.class, getClass().getClassLoader());
        // The trailing false and true ask for the base class's members binding without requiring
        // it to have injections and mark the request as library.
        baseAdapter = (Binding<BaseStorytellingFragment>) linker.requestBinding(
                "members/com.raltalor.purple.storytellingengine.android.BaseStorytellingFragment",
                StorytellingFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getDependencies(Set injectableTypes, Set dependencies) {
        dependencies.add(eventBusAdapter);
        dependencies.add(configAdapter);
        dependencies.add(baseAdapter);
    }

    public StorytellingFragment newInstance() {
        StorytellingFragment result = new StorytellingFragment();
        // A fragment built here already has its fields set, unlike one built by newInstance(args)
        // in the fragment class.
        injectFields(result);
        return result;
    }

    public void injectFields(StorytellingFragment object) {
        object.eventBus = eventBusAdapter.get();
        object.config = configAdapter.get();
        // The fragment's own fields are set first, then the superclass members.
        baseAdapter.injectMembers(object);
    }

}
