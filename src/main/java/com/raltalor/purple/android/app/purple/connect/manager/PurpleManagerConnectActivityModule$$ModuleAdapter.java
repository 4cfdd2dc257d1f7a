/*
 * Tells the runtime object graph which classes PurpleManagerConnectActivityModule can inject and
 * which module it pulls in, and makes the module instance when the graph needs one. The base
 * ModuleAdapter gets the three arrays and the flags through the constructor; the module has no
 * provider methods, so this adapter adds no bindings of its own.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.commons.DefaultAndroidActivityModule;

import dagger.internal.ModuleAdapter;

/**
 * Hand-written Dagger glue of PurpleManagerConnectActivityModule: its injectable types and the
 * included module; it has no provider methods.
 */
public final class PurpleManagerConnectActivityModule$$ModuleAdapter extends ModuleAdapter<PurpleManagerConnectActivityModule> {

    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerConnectActivity",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerLoginFragment",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerPublicationsFragment",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerIssuesFragment",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerIssueVersionsFragment",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerWorkspaceFragment",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerDeleteDialogFragment",
        "members/com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerCreateAndEditNoteDialogFragment",
        "members/com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment"
    };
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includedModules = { DefaultAndroidActivityModule.class };

    public PurpleManagerConnectActivityModule$$ModuleAdapter() {
        // The flags are overrides, complete and library, all false: nothing here overrides other
        // bindings, and the module is incomplete alone because it adds to ActivityModule's graph.
        super(PurpleManagerConnectActivityModule.class, injectableTypes, staticInjections, false, includedModules, false, false);
    }

    @Override
    protected PurpleManagerConnectActivityModule newModule() {
        return new PurpleManagerConnectActivityModule();
    }
}
