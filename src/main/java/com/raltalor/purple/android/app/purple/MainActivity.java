/*
 * Main screen. The app menu lives in a drawer and the kiosk fragment fills the content container.
 * Every fragment that resumes, including nested ones, can change the toolbar, fullscreen and menu
 * state through its ActivityCallbacks. The menu list is rebuilt from AppMenuManager on create, on
 * resume, after a click and on each menu change, with the active entry's row checked. Content and
 * bookmarks open in PurplePresenterActivity.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.UserManager;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.mvp.PresenterHost;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.BaseKioskFragment;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskContext;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The app's main screen: the app menu in the drawer and the kiosk screen as content. The intent's
 * extras are the kiosk fragment's arguments, so a fragment named there (EXTRA_TARGET_FRAGMENT_*) is
 * shown by the kiosk. Each shown fragment's ActivityCallbacks configure toolbar, fullscreen and menu.
 */
public class MainActivity extends PurpleAppMenuBaseActivity implements KioskActivity, PresenterHost {

    /**
     * Source of the user manager, the kiosk fragment class and the kiosk manager.
     */
    @Inject
    KioskContext kioskContext;

    /**
     * Row order is the same as appMenuManager.getEntries(); the click handler depends on this.
     */
    private ListView appMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May set aborted; it is checked right below before any view setup.
        ensureAppInitialized();
        if (aborted) {
            // left before onResume: undo the menu registration of super.onCreate
            appMenuManager.removeListener(this);
            getUserManager().removeListener(this);
            return;
        }
        // The drawer is set up before configureToolbar.
        initDrawer();
        configureToolbar();

        appMenuList = ViewFinder.findView(this, R.id.list_app_menu);
        appMenuList.setOnItemClickListener((parent, view, position, id) -> {
            closeAppMenu();
            // position indexes getEntries() directly, which is valid because updateAppMenuList
            // builds the rows from the same list in the same order.
            appMenuManager.clickEntry(appMenuManager.getEntries().get(position));
            // the list checked the clicked row; the shown screen's row stays marked until another screen shows
            updateAppMenuList();
        });
        // Reloads the menu, then fills the list at once with the current entries.
        appMenuManager.reloadMenu();
        updateAppMenuList();

        // The true argument also reports child fragments. Each resumed fragment that returns
        // callbacks overrides the state the previous one set.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
                if (fragment instanceof StabbedBaseFragment) {
                    final ActivityCallbacks callbacks = ((StabbedBaseFragment) fragment).getActivityCallbacks();
                    // A fragment without callbacks leaves the current toolbar and menu state as it
                    // is.
                    if (callbacks != null) {
                        applyActivityCallbacks(callbacks);
                    }
                }
            }
        }, true);

        // Only on a first start; when the activity is recreated, the fragment manager restores the
        // kiosk fragment on its own.
        if (isFirstStart(savedInstanceState)) {
            showKiosk(getIntent());
        }
    }

    @Override
    protected void onResume() {
        // Picks up menu changes that happened while this screen was not visible.
        super.onResume();
        // the menu's changes are not heard while paused
        updateAppMenuList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current for code that reads it later.
        setIntent(intent);
        // a new kiosk screen, which shows the fragment named in the extras
        showKiosk(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer indicator in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up button whenever refreshDrawerState turned the drawer indicator off.
        if (item.getItemId() == android.R.id.home) {
            handleBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity without an exit animation.
        finishWithTransition(TransitionType.NONE);
    }

    @Override
    public void onAppMenuChanged(List<String> diffActionUrls) {
        super.onAppMenuChanged(diffActionUrls);
        // Rebuilds the rows so added, removed or renamed entries show up.
        updateAppMenuList();
    }

    /**
     * The kiosk screen shows the fragment (on its own back stack, or as dialog).
     */
    @Override
    public void showFragment(Fragment fragment) {
        ((BaseKioskFragment) getSupportFragmentManager().findFragmentById(R.id.container_content)).handleFragment(fragment);
    }

    @Override
    public KioskContext getKioskContext() {
        // The injected context shared with the kiosk fragments.
        return kioskContext;
    }

    @Override
    public void openContent(String contentId, @Nullable Integer version, String name, Bundle parameters, TransitionType transitionType) {
        // A null parameters bundle adds no extras.
        final Intent intent = PurplePresenterActivity.createIntent(this, contentId, version, name);
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        startActivity(intent);
        if (transitionType != TransitionType.NONE) {
            // NONE keeps the system's default animation. Other types fade the new screen in and
            // use the matching exit animation.
            overridePendingTransition(android.R.anim.fade_in, ExternalIntentHelper.getExitAnimation(transitionType));
        }
    }

    @Override
    public void openBookmark(Bookmark bookmark) {
        // Bookmarks open without a version. The bookmark and its metadata travel as extras.
        final Intent intent = PurplePresenterActivity.createIntent(this, bookmark.getContentId(), null, bookmark.getContentName());
        intent.putExtra("EXTRA_BOOKMARK", bookmark);
        intent.putExtra("EXTRA_CONTENT_METADATA", bookmark.getMetadata());
        startActivity(intent);
    }

    @Override
    protected void refreshDrawerState() {
        // the menu button shows while the menu is enabled and not locked; otherwise Home goes back
        drawerToggle.setDrawerIndicatorEnabled(menuEnabled
                && drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Nullable
    @Override
    protected UserManager getUserManager() {
        // Never null here, although the base class allows null.
        return kioskContext.getUserManager();
    }

    private void showKiosk(Intent intent) {
        // Builds a new kiosk fragment on every call, with the intent extras as its arguments.
        // replace() drops the previous one, and commit() runs the change asynchronously.
        final Fragment kioskFragment = Fragment.instantiate(this, kioskContext.getKioskFragmentClass().getName(),
                BaseKioskFragment.bundleFromIntent(intent));
        getSupportFragmentManager().beginTransaction().replace(R.id.container_content, kioskFragment).commit();
        // the new-content notification asks for the feed again
        if (intent.getBooleanExtra("EXTRA_REFRESH_KIOSK", false)) {
            // Only intents that carry the refresh extra reload the kiosk feed.
            kioskContext.getKioskManager().reload();
        }
    }

    /**
     * For example, with entries A, B and C and B's URL active, the titles are built as A, B, C,
     * active becomes 1, and row 1 is checked. With no matching URL, active stays -1.
     */
    private void updateAppMenuList() {
        final List<String> titles = new ArrayList<>();
        int active = -1;
        for (AppMenuEntry entry : appMenuManager.getEntries()) {
            if (entry.getUrl().equals(appMenuManager.getActiveActionUrl())) {
                active = titles.size();
            }
            titles.add(entry.getTitle());
        }
        // A new adapter is set on every call, so the whole list is rebuilt. This layout shows the
        // checked row as activated.
        appMenuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, titles));
        // the row of the shown screen is marked (none while no entry is active)
        appMenuList.setItemChecked(active, true);
    }

    /**
     * Every flag is applied both ways, so the state always matches the latest fragment's
     * callbacks.
     */
    private void applyActivityCallbacks(ActivityCallbacks callbacks) {
        if (callbacks.isShowToolbar()) {
            showActionBar();
        } else {
            hideActionBar();
        }
        if (callbacks.isFullscreen()) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
        if (callbacks.isAppMenuDisabled()) {
            // Disabled and locked together, so the drawer can be neither toggled nor swiped open.
            disableAppMenu();
            lockAppMenu();
        } else {
            enableAppMenu();
            unlockAppMenu();
        }
        // The support action bar is assumed to be set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(callbacks.isShowHomeButton());
        showTitle(callbacks.getTitle());
        // The title area shows only when a title is given.
        setToolbarContent(callbacks.isShowLogo(), callbacks.getTitle() != null);
        setToolbarCollapsible(callbacks.isToolbarCollapsible());
        // after the logo and fullscreen: click-through hides the logo and makes the bars transparent
        setToolbarClickThrough(callbacks.isToolbarClickThrough());
    }
}
