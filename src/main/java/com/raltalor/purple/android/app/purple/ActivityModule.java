package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteBookmarkDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppAccessPermissionDeniedDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppStatusErrorDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppUpdateDialogFragment;
import com.raltalor.purple.android.commons.DefaultAndroidActivityModule;

import dagger.Module;

/**
 * Module of every PurpleBaseActivity's graph (the application graph plus this): the app's
 * activities and the fragments they host.
 */
@Module(
    addsTo = PurpleAppModule.class,
    includes = {
        DefaultAndroidActivityModule.class
    },
    injects = {
        LauncherActivity.class,
        MainActivity.class,
        InAppBrowserActivity.class,
        DrawerToggle.class,
        WebFragment.class,
        DynamicMenuContentFragment.class,
        AboutFragment.class,
        ConfirmDialogFragment.class,
        BookmarksFragment.class,
        DeleteBookmarkDialogFragment.class,
        AppStatusErrorDialogFragment.class,
        AppAccessPermissionDeniedDialogFragment.class,
        AppUpdateDialogFragment.class
    }
)
public class ActivityModule {
}
