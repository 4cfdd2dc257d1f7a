/*
 * Tells the Dagger 1 object graph how to build and fill a KioskSearchFragment. attach asks the
 * Linker for one binding per injected field, plus a members binding for StabbedBaseFragment, and
 * getDependencies reports all of them. createInstance and injectMembers then copy each binding's
 * value into the fragment's package-private fields. attach must run before get or injectMembers:
 * until then every binding field is null, and injectFields would throw a NullPointerException.
 * kioskManager and issueKioskManager are requested under the same PurpleKioskManager key, so both
 * receive whatever that one binding provides.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class KioskSearchFragment$$InjectAdapter extends Binding {
    /**
     * Each field holds the binding the Linker returned in attach for the fragment field of the
     * same name; attach assigns them through raw casts, so the type argument is not checked.
     */
    private Binding<SearchAPI> searchAPI;
    private Binding<PurpleKioskManager> kioskManager;
    private Binding<IssueContentManager> issueContentManager;
    private Binding<ConnectivityService> connectivityService;
    private Binding<KioskConfigurationManager> configurationManager;
    private Binding<PurpleManagerRequestUrlBuilder> requestUrlBuilder;
    private Binding<KioskContext> kioskContext;
    private Binding<KioskFragmentManager> fragmentManager;
    private Binding<KioskPurchasesManager> purchasesManager;
    private Binding<KioskFragmentFactory> fragmentFactory;
    private Binding<PurpleKioskManager> issueKioskManager;
    private Binding<AppMenuManager> appMenuManager;
    private Binding<MetadataManager> metadataManager;
    /**
     * Uses the "members/" key, so it only injects fields into an existing object and never
     * constructs one; injectFields relies on this to pass the same fragment on to the superclass
     * step.
     */
    private Binding<StabbedBaseFragment> supertype;

    @Override
    public Object get() {
        // Builds a new fragment on every call, because the constructor passes false for the
        // singleton flag.
        return createInstance();
    }

    @Override
    public void injectMembers(Object object) {
        // The cast means any object that is not a KioskSearchFragment fails here with a
        // ClassCastException.
        injectFields((KioskSearchFragment) object);
    }

    public KioskSearchFragment$$InjectAdapter() {
        // The first key is what other bindings use to ask for a fragment, the "members/" key is
        // used for member injection only, false marks it as not a singleton, and the class is the
        // requiring object.
        super("com.raltalor.purple.android.kiosk.purple.search.KioskSearchFragment", "members/com.raltalor.purple.android.kiosk.purple.search.KioskSearchFragment", false, KioskSearchFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Every request names the fragment class as the one requiring the binding and uses this
        // adapter's class loader; the Linker may finish resolving later, so only the Binding
        // reference is kept, and get is not called here.
        this.searchAPI = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.service.SearchAPI", KioskSearchFragment.class, getClass().getClassLoader());
        this.kioskManager = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.issueContentManager = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.IssueContentManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.connectivityService = (Binding) linker.requestBinding("com.raltalor.purple.android.commons.ConnectivityService", KioskSearchFragment.class, getClass().getClassLoader());
        this.configurationManager = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.requestUrlBuilder = (Binding) linker.requestBinding("com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder", KioskSearchFragment.class, getClass().getClassLoader());
        this.kioskContext = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", KioskSearchFragment.class, getClass().getClassLoader());
        this.fragmentManager = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskFragmentManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.purchasesManager = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskPurchasesManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.fragmentFactory = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory", KioskSearchFragment.class, getClass().getClassLoader());
        this.issueKioskManager = (Binding) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.appMenuManager = (Binding) linker.requestBinding("com.raltalor.purple.android.app.menu.AppMenuManager", KioskSearchFragment.class, getClass().getClassLoader());
        this.metadataManager = (Binding) linker.requestBinding("com.raltalor.purple.android.app.metadata.MetadataManager", KioskSearchFragment.class, getClass().getClassLoader());
        // Unlike the other requests, this one passes the two extra flags false and true to the
        // Linker.
        this.supertype = (Binding) linker.requestBinding("members/com.raltalor.purple.android.commons.StabbedBaseFragment", KioskSearchFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // All fourteen bindings go into injectMembersBindings and none into getBindings, since the
        // fragment is built with its no-argument constructor and has no constructor dependencies.
        injectMembersBindings.add(this.searchAPI);
        injectMembersBindings.add(this.kioskManager);
        injectMembersBindings.add(this.issueContentManager);
        injectMembersBindings.add(this.connectivityService);
        injectMembersBindings.add(this.configurationManager);
        injectMembersBindings.add(this.requestUrlBuilder);
        injectMembersBindings.add(this.kioskContext);
        injectMembersBindings.add(this.fragmentManager);
        injectMembersBindings.add(this.purchasesManager);
        injectMembersBindings.add(this.fragmentFactory);
        injectMembersBindings.add(this.issueKioskManager);
        injectMembersBindings.add(this.appMenuManager);
        injectMembersBindings.add(this.metadataManager);
        injectMembersBindings.add(this.supertype);
    }

    public KioskSearchFragment createInstance() {
        // The no-argument constructor runs first, so the injected fields are still null while the
        // fragment is being constructed.
        KioskSearchFragment result = new KioskSearchFragment();
        injectFields(result);
        return result;
    }

    public void injectFields(KioskSearchFragment object) {
        // get is called on each binding at injection time, so a non-singleton binding yields a
        // fresh object per injected fragment.
        object.searchAPI = this.searchAPI.get();
        object.kioskManager = this.kioskManager.get();
        object.issueContentManager = this.issueContentManager.get();
        object.connectivityService = this.connectivityService.get();
        object.configurationManager = this.configurationManager.get();
        object.requestUrlBuilder = this.requestUrlBuilder.get();
        object.kioskContext = this.kioskContext.get();
        object.fragmentManager = this.fragmentManager.get();
        object.purchasesManager = this.purchasesManager.get();
        object.fragmentFactory = this.fragmentFactory.get();
        object.issueKioskManager = this.issueKioskManager.get();
        object.appMenuManager = this.appMenuManager.get();
        object.metadataManager = this.metadataManager.get();
        // The StabbedBaseFragment fields are filled last, after this class's own fields.
        this.supertype.injectMembers(object);
    }
}
