/*
 * Binds ChannelArticlesAdapter for the Dagger 1 runtime by calling
 * KioskChannelFragmentModule.providesChannelArticlesAdapter with four dependencies. attach()
 * resolves the request-URL builder, event bus, resources manager and placeholder-drawable manager.
 * getDependencies() reports them to the graph. get() fetches each one and passes them to the
 * module method in that order. attach() has to run before get(), which would otherwise read null
 * bindings.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.kiosk.purple.channels.ChannelArticlesAdapter;
import com.raltalor.purple.android.kiosk.purple.channels.ChannelPlaceholderDrawableManager;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

public final class KioskChannelFragmentModule$$ModuleAdapter$ProvidesChannelArticlesAdapterProvidesAdapter extends ProvidesBinding
    {
  private Binding<PurpleManagerRequestUrlBuilder> purpleManagerRequestUrlBuilderBinding;
  private Binding<EventBus> eventBusBinding;
  private Binding<AppResourcesManager> resourcesManagerBinding;
  private Binding<ChannelPlaceholderDrawableManager> placeholderDrawableManagerBinding;
  private final KioskChannelFragmentModule module;

  @Override
  public Object get() {
    return provideChannelArticlesAdapter();
  }

  public KioskChannelFragmentModule$$ModuleAdapter$ProvidesChannelArticlesAdapterProvidesAdapter(KioskChannelFragmentModule module) {
    // Keyed by the adapter's class name and non-singleton, so each get() calls the module method
    // again. The last two arguments name the module class and its method.
    super("com.raltalor.purple.android.kiosk.purple.channels.ChannelArticlesAdapter", false, "com.raltalor.purple.android.kiosk.purple.KioskChannelFragmentModule", "providesChannelArticlesAdapter");
    // The module instance is kept so that get() can call its provider method.
    this.module = module;
    setLibrary(false);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    purpleManagerRequestUrlBuilderBinding = (Binding<PurpleManagerRequestUrlBuilder>)linker.requestBinding("com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder", KioskChannelFragmentModule.class, getClass().getClassLoader());
    eventBusBinding = (Binding<EventBus>)linker.requestBinding("de.psdev.asyncotto.EventBus", KioskChannelFragmentModule.class, getClass().getClassLoader());
    resourcesManagerBinding = (Binding<AppResourcesManager>)linker.requestBinding("com.raltalor.purple.android.app.AppResourcesManager", KioskChannelFragmentModule.class, getClass().getClassLoader());
    placeholderDrawableManagerBinding = (Binding<ChannelPlaceholderDrawableManager>)linker.requestBinding("com.raltalor.purple.android.kiosk.purple.channels.ChannelPlaceholderDrawableManager", KioskChannelFragmentModule.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set dependencies, Set injectables) {
    // The four bindings go into the first set, the one this signature names dependencies. They
    // match the parameters the module method receives.
    dependencies.add(purpleManagerRequestUrlBuilderBinding);
    dependencies.add(eventBusBinding);
    dependencies.add(resourcesManagerBinding);
    dependencies.add(placeholderDrawableManagerBinding);
  }

  public ChannelArticlesAdapter provideChannelArticlesAdapter() {
    // The argument order must match the module method's parameter list: URL builder, event bus,
    // resources manager, placeholder manager.
    return module.providesChannelArticlesAdapter(purpleManagerRequestUrlBuilderBinding.get(), eventBusBinding.get(), resourcesManagerBinding.get(), placeholderDrawableManagerBinding.get());
  }

}
