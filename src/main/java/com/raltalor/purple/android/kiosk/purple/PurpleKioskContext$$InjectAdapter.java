/*
 * Fills the injected fields of an existing PurpleKioskContext through Dagger 1's runtime; it never
 * constructs one. The linker first calls attach to resolve a binding for each injected field type
 * and for the superclass's members binding. getDependencies then hands those bindings to the
 * linker so they can be linked. injectMembers finally copies one instance from each binding into
 * the matching field and then passes the object to the KioskContext binding. attach must run
 * before injectMembers, because every binding field starts out null.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

public final class PurpleKioskContext$$InjectAdapter extends Binding<PurpleKioskContext> {
    /**
     * Each field holds the binding for one injected field of PurpleKioskContext and stays null
     * until attach runs.
     */
    private Binding<EventBus> eventBusAdapter;
    private Binding<KioskConfigurationManager> configurationManagerAdapter;
    private Binding<EntitlementManager> entitlementManagerAdapter;
    private Binding<IssueContentManager> issueContentManagerAdapter;
    private Binding<KioskPurchasesManager> purchasesManagerAdapter;
    private Binding<PurpleKioskManager> kioskManagerAdapter;
    private Binding<PersistentDataService> persistentDataServiceAdapter;
    private Binding<KioskFragmentFactory> fragmentFactoryAdapter;
    private Binding<SecurePersistentDataService> securePersistentDataServiceAdapter;
    private Binding<KioskRepository> repositoryAdapter;
    private Binding<KioskContext> kioskContextAdapter;

    public PurpleKioskContext$$InjectAdapter() {
        // A null provide key means this binding cannot create PurpleKioskContext instances. The
        // members key marks it as the injector for an existing instance, and the false flag marks
        // it as not a singleton.
        super(null, "members/com.raltalor.purple.android.kiosk.purple.PurpleKioskContext", false, PurpleKioskContext.class);
    }

    @Override
    public void attach(Linker linker) {
        // Every request names PurpleKioskContext as the class that requires the binding and uses
        // this adapter's class loader to load the type from its key.
        this.eventBusAdapter = (Binding<EventBus>) linker.requestBinding("de.psdev.asyncotto.EventBus", PurpleKioskContext.class, getClass().getClassLoader());
        this.configurationManagerAdapter = (Binding<KioskConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", PurpleKioskContext.class, getClass().getClassLoader());
        this.entitlementManagerAdapter = (Binding<EntitlementManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager", PurpleKioskContext.class, getClass().getClassLoader());
        this.issueContentManagerAdapter = (Binding<IssueContentManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.IssueContentManager", PurpleKioskContext.class, getClass().getClassLoader());
        this.purchasesManagerAdapter = (Binding<KioskPurchasesManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskPurchasesManager", PurpleKioskContext.class, getClass().getClassLoader());
        this.kioskManagerAdapter = (Binding<PurpleKioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", PurpleKioskContext.class, getClass().getClassLoader());
        this.persistentDataServiceAdapter = (Binding<PersistentDataService>) linker.requestBinding("com.raltalor.purple.android.commons.persistence.PersistentDataService", PurpleKioskContext.class, getClass().getClassLoader());
        this.fragmentFactoryAdapter = (Binding<KioskFragmentFactory>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory", PurpleKioskContext.class, getClass().getClassLoader());
        this.securePersistentDataServiceAdapter = (Binding<SecurePersistentDataService>) linker.requestBinding("com.raltalor.purple.android.commons.persistence.SecurePersistentDataService", PurpleKioskContext.class, getClass().getClassLoader());
        this.repositoryAdapter = (Binding<KioskRepository>) linker.requestBinding("com.raltalor.purple.android.kiosk.database.KioskRepository", PurpleKioskContext.class, getClass().getClassLoader());
        // The members/ key asks for the binding that injects KioskContext's own fields rather than
        // one that provides a KioskContext, which is how the superclass's injected state gets
        // filled.
        this.kioskContextAdapter = (Binding<KioskContext>) linker.requestBinding("members/com.raltalor.purple.android.kiosk.KioskContext", PurpleKioskContext.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
        // All eleven bindings go into injectMembers and none into get, because this adapter only
        // injects fields and never provides an instance.
        injectMembers.add(this.eventBusAdapter);
        injectMembers.add(this.configurationManagerAdapter);
        injectMembers.add(this.entitlementManagerAdapter);
        injectMembers.add(this.issueContentManagerAdapter);
        injectMembers.add(this.purchasesManagerAdapter);
        injectMembers.add(this.kioskManagerAdapter);
        injectMembers.add(this.persistentDataServiceAdapter);
        injectMembers.add(this.fragmentFactoryAdapter);
        injectMembers.add(this.securePersistentDataServiceAdapter);
        injectMembers.add(this.repositoryAdapter);
        injectMembers.add(this.kioskContextAdapter);
    }

    @Override
    public void injectMembers(PurpleKioskContext object) {
        // Each get() yields the instance the linked binding supplies for that type. These writes
        // rely on the target fields being package-private.
        object.eventBus = this.eventBusAdapter.get();
        object.configurationManager = this.configurationManagerAdapter.get();
        object.entitlementManager = this.entitlementManagerAdapter.get();
        object.issueContentManager = this.issueContentManagerAdapter.get();
        object.purchasesManager = this.purchasesManagerAdapter.get();
        object.kioskManager = this.kioskManagerAdapter.get();
        object.persistentDataService = this.persistentDataServiceAdapter.get();
        object.fragmentFactory = this.fragmentFactoryAdapter.get();
        object.securePersistentDataService = this.securePersistentDataServiceAdapter.get();
        object.repository = this.repositoryAdapter.get();
        // The superclass fields are filled last, after all of PurpleKioskContext's own fields.
        this.kioskContextAdapter.injectMembers(object);
    }
}
