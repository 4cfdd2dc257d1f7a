/*
 * Fills the injected members of the delete-issue dialog for the Dagger 1 runtime. attach() looks
 * up bindings for the kiosk manager, the kiosk context and the base dialog class's members.
 * injectFields() then copies the first two into the fragment's package-private fields and passes
 * the object to the base binding, so inherited fields are filled too. attach() must run before
 * get() or injectMembers(), because the binding fields start out null.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.KioskContext;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DeleteIssueDialogFragment$$InjectAdapter extends Binding
    {
  private Binding<PurpleKioskManager> purpleKioskManagerBinding;
  private Binding<com.raltalor.purple.android.kiosk.KioskContext> kioskContextBinding;
  private Binding<com.raltalor.purple.android.commons.PurpleBaseDialogFragment> baseFragmentBinding;

  @Override
  public Object get() {
    return newInstance();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((DeleteIssueDialogFragment) object);
  }

  public DeleteIssueDialogFragment$$InjectAdapter() {
    // Registers under the class name for provision and under the members/ key for field injection.
    // The false marks it as non-singleton, so each get() builds a new fragment.
    super("com.raltalor.purple.android.kiosk.purple.DeleteIssueDialogFragment", "members/com.raltalor.purple.android.kiosk.purple.DeleteIssueDialogFragment", false, DeleteIssueDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    purpleKioskManagerBinding = (Binding<PurpleKioskManager>)linker.requestBinding("com.raltalor.purple.android.kiosk.purple.PurpleKioskManager", DeleteIssueDialogFragment.class, getClass().getClassLoader());
    kioskContextBinding = (Binding<com.raltalor.purple.android.kiosk.KioskContext>)linker.requestBinding("com.raltalor.purple.android.kiosk.KioskContext", DeleteIssueDialogFragment.class, getClass().getClassLoader());
    // The false lets the superclass have no @Inject members of its own.
    baseFragmentBinding = (Binding<com.raltalor.purple.android.commons.PurpleBaseDialogFragment>)linker.requestBinding("members/com.raltalor.purple.android.commons.PurpleBaseDialogFragment", DeleteIssueDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set injectables, Set dependencies) {
    dependencies.add(purpleKioskManagerBinding);
    dependencies.add(kioskContextBinding);
    dependencies.add(baseFragmentBinding);
  }

  public DeleteIssueDialogFragment newInstance() {
    DeleteIssueDialogFragment result = new DeleteIssueDialogFragment();
    injectFields(result);
    return result;
  }

  public void injectFields(DeleteIssueDialogFragment object) {
    object.purpleKioskManager = purpleKioskManagerBinding.get();
    object.kioskContext = kioskContextBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

}
