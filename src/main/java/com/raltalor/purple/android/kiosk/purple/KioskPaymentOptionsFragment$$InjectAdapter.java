/*
 * Builds and fills `KioskPaymentOptionsFragment` instances for the Dagger 1 object graph. `attach`
 * asks the linker for the two manager bindings and for the members binding of
 * `StabbedBaseFragment`. `getDependencies` reports those bindings back to the linker. `get` and
 * `injectMembers` both go through `injectFragment`, which sets the subclass fields and then hands
 * the object to the base-class binding. `attach` must run before any injection, because until then
 * the three binding fields are null.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<KioskPaymentOptionsFragment>} implementation which injects members into {@code KioskPaymentOptionsFragment} instances.
 */
public final class KioskPaymentOptionsFragment$$InjectAdapter extends Binding<KioskPaymentOptionsFragment> {

    /**
     * Resolved in `attach`; each `get()` on it supplies the value for the fragment's
     * `kioskConfigurationManager` field.
     */
    private Binding<KioskConfigurationManager> kioskConfigurationManager;
    private Binding<KioskManager> kioskManager;
    /**
     * Members-only binding of the superclass, so the fields declared in `StabbedBaseFragment` are
     * injected by that class's own adapter.
     */
    private Binding<StabbedBaseFragment> baseFragmentAdapter;

    @Override
    public KioskPaymentOptionsFragment get() {
        return newInstance();
    }

    @Override
    public void injectMembers(KioskPaymentOptionsFragment object) {
        injectFragment(object);
    }

    public KioskPaymentOptionsFragment$$InjectAdapter() {
        // The arguments are the provide key, the members key, `false` for not a singleton, and the
        // class that requires the binding; so every `get()` yields a new fragment.
        super("com.raltalor.purple.android.kiosk.purple.KioskPaymentOptionsFragment", "members/com.raltalor.purple.android.kiosk.purple.KioskPaymentOptionsFragment", false, KioskPaymentOptionsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        kioskConfigurationManager = (Binding<KioskConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", KioskPaymentOptionsFragment.class, getClass().getClassLoader());
        kioskManager = (Binding<KioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskManager", KioskPaymentOptionsFragment.class, getClass().getClassLoader());
        baseFragmentAdapter = (Binding<StabbedBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.commons.StabbedBaseFragment", KioskPaymentOptionsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the members set is filled, since the fragment is made with its no-argument
        // constructor and nothing is injected into a constructor.
        injectMembersBindings.add(kioskConfigurationManager);
        injectMembersBindings.add(kioskManager);
        injectMembersBindings.add(baseFragmentAdapter);
    }

    public KioskPaymentOptionsFragment newInstance() {
        KioskPaymentOptionsFragment result = new KioskPaymentOptionsFragment();
        injectFragment(result);
        return result;
    }

    /**
     * Sets the two subclass fields first and then delegates to the base binding, so a single call
     * injects the whole class hierarchy.
     */
    public void injectFragment(KioskPaymentOptionsFragment object) {
        object.kioskConfigurationManager = kioskConfigurationManager.get();
        object.kioskManager = kioskManager.get();
        baseFragmentAdapter.injectMembers(object);
    }

}
