/*
 * Dagger binding that creates and fills DynamicMenuContentFragment. attach must run first: it asks
 * the linker for the AppMenuManager binding and for the members binding of PurpleAppBaseFragment,
 * and both fields stay null until then. get builds a fragment with the no-argument constructor and
 * passes it to injectFields. injectFields sets appMenuManager, then hands the object to the
 * superclass binding so inherited fields are filled too.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.menu.AppMenuManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DynamicMenuContentFragment$$InjectAdapter extends Binding {

  private Binding<AppMenuManager> appMenuManagerBinding;
  private Binding<PurpleAppBaseFragment> superBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object arg0) {
    injectFields((DynamicMenuContentFragment) arg0);
  }

  public DynamicMenuContentFragment$$InjectAdapter() {
    // Registered under both the provide key and the members key, and not as a singleton, so each
    // get returns a new fragment.
    super("com.raltalor.purple.android.app.purple.DynamicMenuContentFragment", "members/com.raltalor.purple.android.app.purple.DynamicMenuContentFragment", false, DynamicMenuContentFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    appMenuManagerBinding = (Binding<AppMenuManager>) linker.requestBinding("com.raltalor.purple.android.app.menu.AppMenuManager", DynamicMenuContentFragment.class, getClass().getClassLoader());
    superBinding = (Binding<PurpleAppBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.app.purple.PurpleAppBaseFragment", DynamicMenuContentFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(appMenuManagerBinding);
    injectMembersBindings.add(superBinding);
  }

  public DynamicMenuContentFragment createInstance() {
    DynamicMenuContentFragment result = new DynamicMenuContentFragment();
    injectFields(result);
    return result;
  }

  public void injectFields(DynamicMenuContentFragment object) {
    object.appMenuManager = appMenuManagerBinding.get();
    superBinding.injectMembers(object);
  }
}
