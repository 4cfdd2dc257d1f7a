/*
 * Dagger 1 binding that creates and field-injects KioskSubscriptionCodesFragment. attach resolves
 * one binding per injected field by its key string, plus a members binding for
 * PurpleKioskBaseFragment. getDependencies reports all of them as member-injection dependencies so
 * the linker can check the graph. injectMembers copies each resolved instance into the fragment's
 * package-private fields and then lets the supertype binding inject the base-class members. attach
 * must run before get or injectMembers, since every Binding field stays null until then.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.print;

import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class KioskSubscriptionCodesFragment$$InjectAdapter extends Binding<KioskSubscriptionCodesFragment> {
  private Binding<PurpleKioskManager> purpleKioskManager;
  private Binding<KioskConfigurationManager> configurationManager;
  private Binding<KioskPurchasesManager> purchasesManager;
  private Binding<PersistentDataService> dataService;
  private Binding<KioskContext> kioskContext;
  private Binding<ConnectivityService> connectivityService;
  private Binding<PurpleKioskBaseFragment> supertype;

  public KioskSubscriptionCodesFragment$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, false for not singleton, and
    // the class recorded as the requester.
    super("com.raltalor.purple.android.kiosk.purple.subscriptions.print.KioskSubscriptionCodesFragment", "members/com.raltalor.purple.android.kiosk.purple.subscriptions.print.KioskSubscriptionCodesFragment", false, KioskSubscriptionCodesFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names. Each request names the fragment class as the requester
    // and uses this adapter's class loader to locate the target binding.
    purpleKioskManager = (Binding<PurpleKioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", KioskSubscriptionCodesFragment.class, getClass().getClassLoader());
    configurationManager = (Binding<KioskConfigurationManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager", KioskSubscriptionCodesFragment.class, getClass().getClassLoader());
    purchasesManager = (Binding<KioskPurchasesManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskPurchasesManager", KioskSubscriptionCodesFragment.class, getClass().getClassLoader());
    dataService = (Binding<PersistentDataService>) linker.requestBinding("com.raltalor.purple.android.commons.persistence.PersistentDataService", KioskSubscriptionCodesFragment.class, getClass().getClassLoader());
    kioskContext = (Binding<KioskContext>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", KioskSubscriptionCodesFragment.class, getClass().getClassLoader());
    connectivityService = (Binding<ConnectivityService>) linker.requestBinding("com.raltalor.purple.android.commons.ConnectivityService", KioskSubscriptionCodesFragment.class, getClass().getClassLoader());
    // The members/ prefix asks for the base class's member injector rather than a provider. The
    // trailing false and true are mustHaveInjections and library, so a base class with nothing to
    // inject is still accepted.
    supertype = (Binding<PurpleKioskBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment", KioskSubscriptionCodesFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes into the members-injection set and nothing into getBindings, because the
    // fragment receives its dependencies through fields and not constructor parameters.
    injectMembersBindings.add(purpleKioskManager);
    injectMembersBindings.add(configurationManager);
    injectMembersBindings.add(purchasesManager);
    injectMembersBindings.add(dataService);
    injectMembersBindings.add(kioskContext);
    injectMembersBindings.add(connectivityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public KioskSubscriptionCodesFragment get() {
    // The fragment is built with its no-argument constructor and then field-injected, so the
    // constructor itself receives nothing.
    KioskSubscriptionCodesFragment result = new KioskSubscriptionCodesFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(KioskSubscriptionCodesFragment object) {
    object.purpleKioskManager = purpleKioskManager.get();
    object.configurationManager = configurationManager.get();
    object.purchasesManager = purchasesManager.get();
    object.dataService = dataService.get();
    object.kioskContext = kioskContext.get();
    object.connectivityService = connectivityService.get();
    // Base-class fields are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }

}
