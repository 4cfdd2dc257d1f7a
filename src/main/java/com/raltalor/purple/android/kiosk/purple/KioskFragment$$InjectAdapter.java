/*
 * Connects dependency injection to KioskFragment through Dagger's Binding contract. attach has to
 * run first: it resolves one binding per injected field, keyed by the field type's fully qualified
 * name, plus a members binding for PurpleKioskBaseFragment. getDependencies then reports those
 * bindings to the graph. get and injectMembers read each one into the fragment field of the same
 * name, so calling them before attach would meet null binding fields.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class KioskFragment$$InjectAdapter extends Binding<KioskFragment> {
    private Binding<ConnectivityService> connectivityService;
    private Binding<PurpleKioskManager> purpleKioskManager;
    private Binding<IssueContentManager> issueContentManager;
    private Binding<KioskConfigurationManager> kioskConfigurationManager;
    private Binding<KioskContext> kioskContext;
    private Binding<KioskPurchasesManager> kioskPurchasesManager;
    private Binding<KioskFragmentFactory> kioskFragmentFactory;
    private Binding<PersistentDataService> persistentDataService;
    /**
     * Members binding of the superclass; it fills the fields declared on PurpleKioskBaseFragment,
     * which this adapter never assigns itself.
     */
    private Binding<PurpleKioskBaseFragment> supertype;

    public KioskFragment$$InjectAdapter() {

        // The first key lets the graph provide new instances and the "members/" key serves
        // injection into an existing instance. false marks the binding as not a singleton, so each
        // get builds a fresh fragment, and KioskFragment.class names the class that requires it.
        super("com.raltalor.purple.android.kiosk.purple.KioskFragment", "members/com.raltalor.purple.android.kiosk.purple.KioskFragment", false, KioskFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        connectivityService = (Binding<ConnectivityService>) linker.requestBinding("com.raltalor.purple.android.commons.ConnectivityService", KioskFragment.class, getClass().getClassLoader());
        purpleKioskManager = (Binding<PurpleKioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", KioskFragment.class, getClass().getClassLoader());
        issueContentManager = (Binding<IssueContentManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.IssueContentManager", KioskFragment.class, getClass().getClassLoader());
        kioskConfigurationManager = (Binding<KioskConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", KioskFragment.class, getClass().getClassLoader());
        kioskContext = (Binding<KioskContext>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", KioskFragment.class, getClass().getClassLoader());
        kioskPurchasesManager = (Binding<KioskPurchasesManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskPurchasesManager", KioskFragment.class, getClass().getClassLoader());
        kioskFragmentFactory = (Binding<KioskFragmentFactory>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory", KioskFragment.class, getClass().getClassLoader());
        persistentDataService = (Binding<PersistentDataService>) linker.requestBinding("com.raltalor.purple.android.commons.persistence.PersistentDataService", KioskFragment.class, getClass().getClassLoader());
        // The superclass is requested by its members key, with the two trailing flags passed to
        // the linker alongside the usual key, requirer and class loader.
        supertype = (Binding<PurpleKioskBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment", KioskFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into the members set and none into getBindings, because construction
        // uses the no-argument constructor and only field injection needs them.
        injectMembersBindings.add(connectivityService);
        injectMembersBindings.add(purpleKioskManager);
        injectMembersBindings.add(issueContentManager);
        injectMembersBindings.add(kioskConfigurationManager);
        injectMembersBindings.add(kioskContext);
        injectMembersBindings.add(kioskPurchasesManager);
        injectMembersBindings.add(kioskFragmentFactory);
        injectMembersBindings.add(persistentDataService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public KioskFragment get() {
        // Uses the no-argument constructor and then the same injectMembers path as an existing
        // instance, so both routes leave the same fields set.
        KioskFragment result = new KioskFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(KioskFragment object) {
        object.connectivityService = connectivityService.get();
        object.purpleKioskManager = purpleKioskManager.get();
        object.issueContentManager = issueContentManager.get();
        object.kioskConfigurationManager = kioskConfigurationManager.get();
        object.kioskContext = kioskContext.get();
        object.kioskPurchasesManager = kioskPurchasesManager.get();
        object.kioskFragmentFactory = kioskFragmentFactory.get();
        object.persistentDataService = persistentDataService.get();
        // Subclass fields are assigned first, then the superclass binding fills the inherited
        // fields on the same object.
        supertype.injectMembers(object);
    }

}
