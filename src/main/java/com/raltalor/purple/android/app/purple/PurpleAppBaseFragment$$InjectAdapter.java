/*
 * Members-injection binding for the abstract PurpleAppBaseFragment. It has no provide key, so it
 * never creates an instance and only fills fields of an existing one. attach resolves the
 * EventBus, TrackingManager and StabbedBaseFragment members bindings, and getDependencies reports
 * all three so the linker prepares them. injectFields sets eventBus and trackingManager, then
 * passes the object up to the StabbedBaseFragment binding. Subclass adapters such as
 * DynamicMenuContentFragment's reach this binding through their superBinding.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.base.TrackingManager;
import com.raltalor.purple.android.commons.StabbedBaseFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.psdev.asyncotto.EventBus;

import java.util.Set;

public final class PurpleAppBaseFragment$$InjectAdapter extends Binding {

  private Binding<EventBus> eventBusBinding;
  private Binding<TrackingManager> trackingManagerBinding;
  private Binding<StabbedBaseFragment> superBinding;

  @Override
  public void injectMembers(Object arg0) {
    injectFields((PurpleAppBaseFragment) arg0);
  }

  public PurpleAppBaseFragment$$InjectAdapter() {
    super(null, "members/com.raltalor.purple.android.app.purple.PurpleAppBaseFragment", false, PurpleAppBaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    eventBusBinding = (Binding<EventBus>) linker.requestBinding("de.psdev.asyncotto.EventBus", PurpleAppBaseFragment.class, getClass().getClassLoader());
    trackingManagerBinding = (Binding<TrackingManager>) linker.requestBinding("com.raltalor.purple.android.app.tracking.base.TrackingManager", PurpleAppBaseFragment.class, getClass().getClassLoader());
    superBinding = (Binding<StabbedBaseFragment>) linker.requestBinding("members/com.raltalor.purple.android.commons.StabbedBaseFragment", PurpleAppBaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(eventBusBinding);
    injectMembersBindings.add(trackingManagerBinding);
    injectMembersBindings.add(superBinding);
  }

  public void injectFields(PurpleAppBaseFragment object) {
    object.eventBus = eventBusBinding.get();
    object.trackingManager = trackingManagerBinding.get();
    // Fields of this class are set before the StabbedBaseFragment binding handles its own.
    superBinding.injectMembers(object);
  }
}
