package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.app.purple.ActivityModule;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.commons.DefaultAndroidActivityModule;

import dagger.Module;

/**
 * Extends the graph of ActivityModule with the manager's screens and dialogs. The API client is
 * created from its @Inject constructor.
 */
@Module(
    addsTo = ActivityModule.class,
    includes = {
        DefaultAndroidActivityModule.class
    },
    injects = {
        PurpleManagerConnectActivity.class,
        PurpleManagerLoginFragment.class,
        PurpleManagerPublicationsFragment.class,
        PurpleManagerIssuesFragment.class,
        PurpleManagerIssueVersionsFragment.class,
        PurpleManagerWorkspaceFragment.class,
        PurpleManagerDeleteDialogFragment.class,
        PurpleManagerCreateAndEditNoteDialogFragment.class,
        DownloadProgressDialogFragment.class
    }
)
public class PurpleManagerConnectActivityModule {
}
