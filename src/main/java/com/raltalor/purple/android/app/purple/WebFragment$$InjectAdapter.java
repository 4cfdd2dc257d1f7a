/*
 * Dagger members-injection binding for WebFragment. attach asks the linker for the four manager
 * bindings and for the members binding of StabbedBaseFragment, and getDependencies reports all
 * five as members-injection dependencies. get creates a fragment and injects it. injectMembers
 * fills the package-visible @Inject fields and then runs the superclass injection. attach must run
 * before get or injectMembers, because the adapter fields are null until it does.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.raltalor.purple.android.app.purple.WebFragment}.
 */
public final class WebFragment$$InjectAdapter extends Binding<WebFragment> {
    /**
     * Set in attach; each of these resolves one of WebFragment's injected fields.
     */
    private Binding<MetadataManager> metadataManagerAdapter;
    private Binding<ActionUrlManager> actionUrlManagerAdapter;
    private Binding<KioskPurchasesManager> kioskPurchasesManagerAdapter;
    private Binding<KioskManager> kioskManagerAdapter;
    /**
     * Members binding for the superclass, so that fields declared on StabbedBaseFragment are
     * injected as well.
     */
    private Binding<StabbedBaseFragment> baseFragmentAdapter;

    /**
     * Creates a binding for {@link WebFragment}.
     */
    public WebFragment$$InjectAdapter() {
        // Passes the provide key (the class name), the members key, false for not singleton, and
        // WebFragment.class as the requiring object named in linking errors.
        super("com.raltalor.purple.android.app.purple.WebFragment", "members/com.raltalor.purple.android.app.purple.WebFragment", false, WebFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        metadataManagerAdapter = (Binding<MetadataManager>) linker.requestBinding("com.raltalor.purple.android.app.metadata.MetadataManager", WebFragment.class, getClass().getClassLoader());
        actionUrlManagerAdapter = (Binding<ActionUrlManager>) linker.requestBinding("com.raltalor.purple.android.app.ActionUrlManager", WebFragment.class, getClass().getClassLoader());
        kioskPurchasesManagerAdapter = (Binding<KioskPurchasesManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskPurchasesManager", WebFragment.class, getClass().getClassLoader());
        kioskManagerAdapter = (Binding<KioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskManager", WebFragment.class, getClass().getClassLoader());
        // The trailing flags ask for the superclass members binding without requiring it to
        // declare injections of its own and mark it as a library binding.
        baseFragmentAdapter = (Binding<StabbedBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.commons.StabbedBaseFragment", WebFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(metadataManagerAdapter);
        injectMembersBindings.add(actionUrlManagerAdapter);
        injectMembersBindings.add(kioskPurchasesManagerAdapter);
        injectMembersBindings.add(kioskManagerAdapter);
        injectMembersBindings.add(baseFragmentAdapter);
    }

    @Override
    public WebFragment get() {
        WebFragment result = new WebFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WebFragment object) {
        // Fields are assigned in the same order as in attach, and the superclass members are
        // injected last.
        object.metadataManager = metadataManagerAdapter.get();
        object.actionUrlManager = actionUrlManagerAdapter.get();
        object.kioskPurchasesManager = kioskPurchasesManagerAdapter.get();
        object.kioskManager = kioskManagerAdapter.get();
        baseFragmentAdapter.injectMembers(object);
    }
}
