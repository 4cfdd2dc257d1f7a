/*
 * Dagger binding that builds and injects KioskIssueNotAvailableDialog. attach asks the linker for
 * the KioskManager binding and for the members binding of PurpleBaseDialogFragment. get or
 * injectMembers then fills the kioskManager field and passes the object on to that superclass
 * binding. attach must run before get or injectMembers, because both read the two binding fields
 * it sets.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class KioskIssueNotAvailableDialog$$InjectAdapter
  extends Binding
{
  private Binding<KioskManager> kioskManager;
  private Binding<PurpleBaseDialogFragment> supertype;
  
  @Override
  public Object get()
  {
    return createInstance();
  }
  
  @Override
  public void injectMembers(Object object)
  {
    injectFields((KioskIssueNotAvailableDialog) object);
  }
  
  public KioskIssueNotAvailableDialog$$InjectAdapter()
  {
    // Passes the provide key, then the members key, then false as the singleton flag, so each get
    // builds a new dialog.
    super("com.raltalor.purple.android.kiosk.purple.search.KioskIssueNotAvailableDialog", "members/com.raltalor.purple.android.kiosk.purple.search.KioskIssueNotAvailableDialog", false, KioskIssueNotAvailableDialog.class);
  }
  
  @Override
  public void attach(Linker linker)
  {
    this.kioskManager = (Binding<KioskManager>) linker.requestBinding("com.raltalor.purple.android.kiosk.KioskManager", KioskIssueNotAvailableDialog.class, getClass().getClassLoader());
    // Requests the superclass members binding so that fields declared in PurpleBaseDialogFragment
    // are injected as well.
    this.supertype = (Binding<PurpleBaseDialogFragment>) linker.requestBinding("members/com.raltalor.purple.android.commons.PurpleBaseDialogFragment", KioskIssueNotAvailableDialog.class, getClass().getClassLoader(), false, true);
  }
  
  @Override
  public void getDependencies(Set getBindings, Set injectMembersBindings)
  {
    // Both are member-injection dependencies. Nothing goes into getBindings because the dialog is
    // built with a no-argument constructor.
    injectMembersBindings.add(this.kioskManager);
    injectMembersBindings.add(this.supertype);
  }
  
  public KioskIssueNotAvailableDialog createInstance()
  {
    KioskIssueNotAvailableDialog dialog = new KioskIssueNotAvailableDialog();
    injectFields(dialog);
    return dialog;
  }
  
  public void injectFields(KioskIssueNotAvailableDialog dialog)
  {
    // Fills this class's own field first, then lets the superclass binding inject the fields it
    // declares.
    dialog.kioskManager = this.kioskManager.get();
    this.supertype.injectMembers(dialog);
  }
}
