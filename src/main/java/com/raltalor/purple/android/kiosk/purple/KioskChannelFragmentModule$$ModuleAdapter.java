/*
 * Describes KioskChannelFragmentModule to the Dagger 1 runtime. It can inject members of
 * KioskChannelFragment, lists no other modules, and contributes exactly one provides binding for
 * ChannelArticlesAdapter. That binding is backed by the module instance passed to getBindings.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

public final class KioskChannelFragmentModule$$ModuleAdapter extends ModuleAdapter<KioskChannelFragmentModule> {
  private static final String[] injectableTypes = { "members/com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragment" };
  private static final Class<?>[] includedModules = { };
  private static final Class<?>[] overriddenModules = { };

  public KioskChannelFragmentModule$$ModuleAdapter() {
    super(KioskChannelFragmentModule.class, injectableTypes, includedModules, false, overriddenModules, true, false);
  }

  @Override
  public void getBindings(BindingsGroup binder, KioskChannelFragmentModule module) {
    // Each getBindings call creates a new provider adapter around the given module.
    binder.contributeProvidesBinding("com.raltalor.purple.android.kiosk.purple.channels.ChannelArticlesAdapter", new KioskChannelFragmentModule$$ModuleAdapter$ProvidesChannelArticlesAdapterProvidesAdapter(module));
  }

}
