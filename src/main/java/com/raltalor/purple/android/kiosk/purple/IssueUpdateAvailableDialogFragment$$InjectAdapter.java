/*
 * Supplies the issue-update dialog with its seven collaborators under the Dagger 1 runtime.
 * attach() resolves one binding per injected field, plus the members binding of
 * PurpleBaseDialogFragment. getDependencies() reports the same eight bindings to the graph.
 * injectFields() copies each resolved value into the matching package-private field and then
 * delegates to the base binding. Every binding field is set only in attach(), so calling get() or
 * injectMembers() first would throw a NullPointerException.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IssueUpdateAvailableDialogFragment$$InjectAdapter extends Binding
    {
  private Binding<IssueContentManager> issueContentManagerBinding;
  private Binding<KioskPurchasesManager> purchasesManagerBinding;
  private Binding<KioskFragmentFactory> fragmentFactoryBinding;
  private Binding<KioskFragmentManager> fragmentManagerBinding;
  private Binding<PurpleKioskManager> purpleKioskManagerBinding;
  private Binding<KioskContext> kioskContextBinding;
  private Binding<MetadataManager> metadataManagerBinding;
  private Binding<PurpleBaseDialogFragment> baseFragmentBinding;

  @Override
  public Object get() {
    return newInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((IssueUpdateAvailableDialogFragment) object);
  }

  public IssueUpdateAvailableDialogFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds the members/ prefix. The false
    // makes the binding non-singleton, so every get() yields a new fragment.
    super("com.raltalor.purple.android.kiosk.purple.IssueUpdateAvailableDialogFragment", "members/com.raltalor.purple.android.kiosk.purple.IssueUpdateAvailableDialogFragment", false, IssueUpdateAvailableDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified class name. The fragment class is passed as the requester for
    // each lookup.
    issueContentManagerBinding = (Binding<IssueContentManager>)linker.requestBinding("com.raltalor.purple.android.kiosk.IssueContentManager", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    purchasesManagerBinding = (Binding<KioskPurchasesManager>)linker.requestBinding("com.raltalor.purple.android.kiosk.KioskPurchasesManager", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    fragmentFactoryBinding = (Binding<KioskFragmentFactory>)linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    fragmentManagerBinding = (Binding<KioskFragmentManager>)linker.requestBinding("com.raltalor.purple.android.kiosk.purple.KioskFragmentManager", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    purpleKioskManagerBinding = (Binding<PurpleKioskManager>)linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    kioskContextBinding = (Binding<KioskContext>)linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    metadataManagerBinding = (Binding<MetadataManager>)linker.requestBinding("com.raltalor.purple.android.app.metadata.MetadataManager", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader());
    // This request targets members injection of the superclass. The false allows that class to
    // have no @Inject fields.
    baseFragmentBinding = (Binding<PurpleBaseDialogFragment>)linker.requestBinding("members/com.raltalor.purple.android.commons.PurpleBaseDialogFragment", IssueUpdateAvailableDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set injectables, Set dependencies) {
    // All eight bindings go into the second set and none into the first. The fragment's
    // no-argument constructor needs nothing, so every dependency belongs to its fields.
    dependencies.add(issueContentManagerBinding);
    dependencies.add(purchasesManagerBinding);
    dependencies.add(fragmentFactoryBinding);
    dependencies.add(fragmentManagerBinding);
    dependencies.add(purpleKioskManagerBinding);
    dependencies.add(kioskContextBinding);
    dependencies.add(metadataManagerBinding);
    dependencies.add(baseFragmentBinding);
  }

  public IssueUpdateAvailableDialogFragment newInstance() {
    // The instance gets no arguments bundle. The dialog's own static newInstance(Issue) is what
    // sets the issue id.
    IssueUpdateAvailableDialogFragment result = new IssueUpdateAvailableDialogFragment();
    injectFields(result);
    return result;
  }

  /**
   * The seven fields are assigned first. The base binding is called last and fills the fields that
   * PurpleBaseDialogFragment declares.
   */
  public void injectFields(IssueUpdateAvailableDialogFragment object) {
    object.issueContentManager = issueContentManagerBinding.get();
    object.purchasesManager = purchasesManagerBinding.get();
    object.fragmentFactory = fragmentFactoryBinding.get();
    object.fragmentManager = fragmentManagerBinding.get();
    object.purpleKioskManager = purpleKioskManagerBinding.get();
    object.kioskContext = kioskContextBinding.get();
    object.metadataManager = metadataManagerBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

}
