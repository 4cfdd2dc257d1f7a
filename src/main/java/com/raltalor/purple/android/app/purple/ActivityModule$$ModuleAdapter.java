/*
 * Gives the Dagger 1 runtime what it needs about ActivityModule. That is the members-injection
 * keys of the activities and fragments it injects, its included module, and a factory for the
 * module instance. It declares no provider bindings of its own.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.commons.DefaultAndroidActivityModule;

import dagger.internal.ModuleAdapter;

/**
 * Hand-written Dagger glue of ActivityModule: no bindings of its own, only the injectable types.
 */
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {

    /**
     * Each key is "members/" followed by a fully qualified class name. The list matches the
     * injects of ActivityModule, so a class added there has to be added here as well.
     */
    private static final String[] injectableTypes = {
        "members/com.raltalor.purple.android.app.purple.LauncherActivity",
        "members/com.raltalor.purple.android.app.purple.MainActivity",
        "members/com.raltalor.purple.android.app.purple.InAppBrowserActivity",
        "members/com.raltalor.purple.android.app.purple.DrawerToggle",
        "members/com.raltalor.purple.android.app.purple.WebFragment",
        "members/com.raltalor.purple.android.app.purple.DynamicMenuContentFragment",
        "members/com.raltalor.purple.android.app.purple.AboutFragment",
        "members/com.raltalor.purple.android.app.purple.ConfirmDialogFragment",
        "members/com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment",
        "members/com.raltalor.purple.android.app.purple.bookmarks.DeleteBookmarkDialogFragment",
        "members/com.raltalor.purple.android.app.purple.status.AppStatusErrorDialogFragment",
        "members/com.raltalor.purple.android.app.purple.status.AppAccessPermissionDeniedDialogFragment",
        "members/com.raltalor.purple.android.app.purple.status.AppUpdateDialogFragment"
    };
    /**
     * Empty because the module asks for no static field injection.
     */
    private static final Class<?>[] staticInjections = { };
    /**
     * Matches the includes of ActivityModule's annotation.
     */
    private static final Class<?>[] includedModules = { DefaultAndroidActivityModule.class };

    public ActivityModule$$ModuleAdapter() {
        // Passes the module class with the three lists above; the two sets must be kept in step by
        // hand.
        super(ActivityModule.class, injectableTypes, staticInjections, false, includedModules, false, true);
    }

    @Override
    protected ActivityModule newModule() {
        // ActivityModule has no fields, so returning a new instance on every call is enough.
        return new ActivityModule();
    }
}
