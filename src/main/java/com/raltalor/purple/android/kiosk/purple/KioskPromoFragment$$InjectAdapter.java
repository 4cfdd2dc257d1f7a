/*
 * Builds and fills `KioskPromoFragment` instances for the Dagger 1 object graph. `attach` resolves
 * nine field bindings plus the members binding of `PurpleKioskBaseFragment` from the linker.
 * `getDependencies` reports all ten bindings back to the linker. `get` creates a fragment with the
 * no-argument constructor, and `injectMembers` fills an existing one. Both go through
 * `injectFragment`, which assigns every subclass field from its binding and then lets the
 * base-class binding inject the inherited fields. `attach` has to run first, or every binding
 * field is still null.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

/**
 * A {@code Binding<KioskPromoFragment>} implementation which injects members into {@code KioskPromoFragment} instances.
 */
public final class KioskPromoFragment$$InjectAdapter extends Binding<KioskPromoFragment> {

    private Binding<PurpleKioskManager> purpleKioskManager;
    private Binding<KioskConfigurationManager> kioskConfigurationManager;
    private Binding<IssueContentManager> issueContentManager;
    private Binding<ConnectivityService> connectivityService;
    private Binding<KioskContext> kioskContext;
    private Binding<StorytellingFragmentFactory> storytellingFragmentFactory;
    private Binding<ContentManager> contentManager;
    private Binding<ActionUrlManager> actionUrlManager;
    /**
     * Bound to a qualified key rather than the plain `EventBus` type, so the fragment gets the
     * storytelling presenter's bus specifically.
     */
    private Binding<EventBus> storytellingEventBus;
    /**
     * Members-only binding of the superclass, used to inject the fields that
     * `PurpleKioskBaseFragment` declares.
     */
    private Binding<PurpleKioskBaseFragment> baseFragmentAdapter;

    @Override
    public KioskPromoFragment get() {
        return newInstance();
    }

    @Override
    public void injectMembers(KioskPromoFragment object) {
        injectFragment(object);
    }

    public KioskPromoFragment$$InjectAdapter() {
        // The arguments are the provide key, the members key, `false` for not a singleton, and the
        // requiring class; each `get()` therefore returns a new fragment.
        super("com.raltalor.purple.android.kiosk.purple.KioskPromoFragment", "members/com.raltalor.purple.android.kiosk.purple.KioskPromoFragment", false, KioskPromoFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        purpleKioskManager = (Binding<PurpleKioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", KioskPromoFragment.class, getClass().getClassLoader());
        kioskConfigurationManager = (Binding<KioskConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", KioskPromoFragment.class, getClass().getClassLoader());
        issueContentManager = (Binding<IssueContentManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.IssueContentManager", KioskPromoFragment.class, getClass().getClassLoader());
        connectivityService = (Binding<ConnectivityService>) linker.requestBinding("com.raltalor.purple.android.commons.ConnectivityService", KioskPromoFragment.class, getClass().getClassLoader());
        kioskContext = (Binding<KioskContext>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", KioskPromoFragment.class, getClass().getClassLoader());
        storytellingFragmentFactory = (Binding<StorytellingFragmentFactory>) linker.requestBinding("com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory", KioskPromoFragment.class, getClass().getClassLoader());
        contentManager = (Binding<ContentManager>) linker.requestBinding("com.raltalor.purple.android.content.ContentManager", KioskPromoFragment.class, getClass().getClassLoader());
        actionUrlManager = (Binding<ActionUrlManager>) linker.requestBinding("com.raltalor.purple.android.app.ActionUrlManager", KioskPromoFragment.class, getClass().getClassLoader());
        // The key string carries the `@Named("StorytellingPresenterEventBus")` qualifier in front
        // of the type name; it must match the key the providing module registers, or linking
        // fails.
        storytellingEventBus = (Binding<EventBus>) linker.requestBinding("@javax.inject.Named(value=StorytellingPresenterEventBus)/de.psdev.asyncotto.EventBus", KioskPromoFragment.class, getClass().getClassLoader());
        // Requested by members key, so only field injection of the base class is linked, not a way
        // to construct it.
        baseFragmentAdapter = (Binding<PurpleKioskBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment", KioskPromoFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(purpleKioskManager);
        injectMembersBindings.add(kioskConfigurationManager);
        injectMembersBindings.add(issueContentManager);
        injectMembersBindings.add(connectivityService);
        injectMembersBindings.add(kioskContext);
        injectMembersBindings.add(storytellingFragmentFactory);
        injectMembersBindings.add(contentManager);
        injectMembersBindings.add(actionUrlManager);
        injectMembersBindings.add(storytellingEventBus);
        injectMembersBindings.add(baseFragmentAdapter);
    }

    public KioskPromoFragment newInstance() {
        KioskPromoFragment result = new KioskPromoFragment();
        injectFragment(result);
        return result;
    }

    /**
     * Subclass fields are assigned first and the base binding runs last, so one call injects the
     * whole class hierarchy; `get()` is called on each binding at injection time.
     */
    public void injectFragment(KioskPromoFragment object) {
        object.purpleKioskManager = purpleKioskManager.get();
        object.kioskConfigurationManager = kioskConfigurationManager.get();
        object.issueContentManager = issueContentManager.get();
        object.connectivityService = connectivityService.get();
        object.kioskContext = kioskContext.get();
        object.storytellingFragmentFactory = storytellingFragmentFactory.get();
        object.contentManager = contentManager.get();
        object.actionUrlManager = actionUrlManager.get();
        object.storytellingEventBus = storytellingEventBus.get();
        baseFragmentAdapter.injectMembers(object);
    }

}
