/*
 * Abstract activity for screens with a left drawer menu that also handles action URLs, fullscreen
 * and toolbar requests. onCreate inflates the shared layout, sets the recents entry on Lollipop
 * and later, and registers with the injected AppMenuManager and the optional UserManager. onResume
 * and onPause repeat and undo that registration, while onStart and onStop add and remove the
 * action URL handler. Subclasses must call initDrawer before any drawer method, since drawerLayout
 * and drawerToggle are null until then, and before configureToolbar, which may sync the toggle.
 * Drawer changes set the lock mode or menuEnabled, after which the subclass's refreshDrawerState
 * applies them.
 */
package com.raltalor.purple.android.app.purple;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.AppMenuHost;
import com.raltalor.purple.android.app.FullscreenHost;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.UserManager;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.AppMenuListener;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.layout.ScrimInsetsFrameLayout;
import com.raltalor.purple.android.commons.util.DeviceUtils;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.view.ViewFinder;

import java.util.List;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This activity class can be used for general application structures which define a left side menu.
 */
public abstract class PurpleAppMenuBaseActivity extends PurpleBaseActivity implements ActionUrlHandler, FullscreenHost,
        TitleHost, AppMenuHost, AppMenuListener {

    private static final Logger logger = LoggerFactory.getLogger(PurpleAppMenuBaseActivity.class);

    /**
     * {@link DrawerLayout} that controls the left sidepanel
     */
    @Nullable
    protected DrawerLayout drawerLayout;

    @SuppressWarnings("CanBeFinal")
    @Inject
    protected AppMenuManager appMenuManager;

    @SuppressWarnings("CanBeFinal")
    @Inject
    protected AppConfigurationManager appConfigurationManager;
    /**
     * Read from resources in onCreate. It decides both the custom menu icon and whether
     * configureToolbar calls drawerToggle.syncState().
     */
    @SuppressWarnings({"CanBeFinal", "FieldCanBeLocal"})
    boolean customIconEnabled;
    /**
     * Created in initDrawer; handleBackPressed and configureToolbar use it without a null check.
     */
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Wrapping {@link android.support.design.widget.AppBarLayout} which includes the toolbar.
     */
    private AppBarLayout appBarLayout;
    /**
     * This {@link FrameLayout} contains the content, to be more exactly it will contain a fragment which then contains
     * the content.
     */
    private FrameLayout contentContainer;
    /**
     * This {@link ImageView} can be used to display the logo on the ActionBar.
     */
    private ImageView actionBarLogo;
    /**
     * This {@link ScrimInsetsFrameLayout} is switched when entering or leaving fullscreen and click through mode.
     */
    private ScrimInsetsFrameLayout scrimInsetsLayout;
    /**
     * Controls the state of the left side panel.
     */
    protected boolean menuEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init layout
        setContentView(R.layout.activity_app_menu_base);

        this.appBarLayout = findViewById(R.id.layout_appbar);
        // contentContainer must sit in a CoordinatorLayout, because setToolbarClickThrough casts
        // its layout params.
        this.contentContainer = findViewById(R.id.container_content);

        this.actionBarLogo = findViewById(R.id.img_actionbar_logo);
        this.scrimInsetsLayout = findViewById(R.id.container_scrim_inset);

        // reset color on-creation
        ExternalIntentHelper.applyStatusBarColor(this, 0);

        // A TaskDescription with a color needs API 21; the recents entry shows the app name, the
        // launcher icon and the action bar color passed through DrawableTinter.adjustColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String taskName = this.getString(R.string.app_name);
            Bitmap taskIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            int color = ContextCompat.getColor(this, R.color.app_actionbar_background_color);
            final int taskBarColor = DrawableTinter.adjustColor(color, 1.0F);
            setTaskDescription(new ActivityManager.TaskDescription(taskName, taskIcon, taskBarColor));
        }

        // register this activity as default app menu manager and observer of UserManager
        this.customIconEnabled = getResources().getBoolean(R.bool.presenter_menu_custom_icon_enabled);
        this.appMenuManager.addListener(this);

        // Without a UserManager the menu gets none attached and this activity hears no user
        // events.
        final UserManager userManager = getUserManager();
        if (userManager != null) {
            this.appMenuManager.attachUserManager(userManager);
            userManager.addListener(this);
        }

        // use a special menu icon if the theme requires one
        if (this.toolbar != null && this.toolbar.getNavigationIcon() != null &&
                this.toolbar.getNavigationIcon().getCallback() instanceof ImageButton) {
            // The navigation icon's callback is the button that draws it, so that button gains a
            // fixed id and, when the theme's flag is set, the custom menu image.
            ImageButton toolbarButton = (ImageButton) this.toolbar.getNavigationIcon().getCallback();
            toolbarButton.setId(R.id.left_side_panel_button);
            if (this.customIconEnabled) {
                toolbarButton.setImageResource(R.drawable.btn_presenter_menu);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so handleActionUrl is reachable only between start and stop.
        this.actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-adds what onPause removes, so menu and user events resume once the activity returns
        // to the foreground.
        appMenuManager.addListener(this);
        final UserManager userManager = getUserManager();
        if (userManager != null) {
            appMenuManager.attachUserManager(userManager);
            userManager.addListener(this);
        }
    }

    @Override
    protected void onPause() {
        // Undoes each step of onResume in the same order, before the superclass pauses.
        appMenuManager.removeListener(this);
        final UserManager userManager = getUserManager();
        if (userManager != null) {
            appMenuManager.detachUserManager(userManager);
            userManager.removeListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.actionUrlManager.removeActionUrlHandler(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // make sure activities with fullscreen (e.g. reader) unregister their visibility listener
        final Window window = getWindow();
        // This also drops the delayed fullscreen re-entry listener set by enterFullscreen.
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * Opens the app menu.
     */
    public void openAppMenu() {
        // Like closeAppMenu and toggleAppMenu, this throws a NullPointerException if initDrawer
        // has not run.
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Closes the app menu.
     */
    @Override
    public void closeAppMenu() {
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Toggles the app menu open or closed, depending on its current state.
     */
    public void toggleAppMenu() {
        // Reads the live drawer state, so a toggle right after a programmatic open closes the
        // drawer.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeAppMenu();
        } else {
            openAppMenu();
        }
    }

    /**
     * Disables the app menu.
     */
    public void disableAppMenu() {
        // Only the flag changes here; how the drawer reflects it is decided by the subclass's
        // refreshDrawerState.
        this.menuEnabled = false;
        refreshDrawerState();
    }

    /**
     * Enables the app menu.
     */
    public void enableAppMenu() {
        this.menuEnabled = true;
        refreshDrawerState();
    }

    @Override
    public void lockAppMenu() {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swipe opening; handleBackPressed
        // and finishWithTransition then treat the menu as disabled.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        refreshDrawerState();
    }

    @Override
    public void unlockAppMenu() {
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        refreshDrawerState();
    }

    @Override
    public void enterFullscreen() {
        // The scrim layout turns transparent first, then the window hides the status bar.
        this.scrimInsetsLayout.enterTransparentMode();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final View decorView = window.getDecorView();
            // go back to fullscreen a while after the system bars were shown
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Runs when the FULLSCREEN bit is clear, meaning the system bars came back:
                // visibility 0 gives 0 & FULLSCREEN = 0, and the flag is set again 2000 ms later.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.postDelayed(() -> window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN), 2000L);
                }
            });
        }
    }

    @Override
    public void exitFullscreen() {
        // Reverses the scrim mode and clears the window's fullscreen flag.
        this.scrimInsetsLayout.exitTransparentMode();
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setToolbarContent(boolean shouldShowLogo, boolean shouldShowTitle) {
        updateToolbarContent(shouldShowLogo, shouldShowTitle);
    }

    @Nullable
    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void showActionBar() {
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
        }
    }

    @Override
    public void hideActionBar() {
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    @Override
    public void setToolbarCollapsible(boolean collapsed) {
        // Only on tablets; the cast expects the toolbar's parent to be an AppBarLayout.
        if (this.toolbar != null && DeviceUtils.isTablet(this)) {
            final AppBarLayout tabletAppBarContainer = (AppBarLayout) this.toolbar.getParent();
            final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.toolbar.getLayoutParams();
            if (collapsed) {
                // When collapsed, the toolbar scrolls away with the content, returns on any upward
                // scroll and snaps fully in or out.
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            } else {
                // Expanding first brings a scrolled-off toolbar back before flags 0 pin it in
                // place.
                tabletAppBarContainer.setExpanded(true);
                params.setScrollFlags(0);
            }
            // Setting the params again applies the changed scroll flags.
            this.toolbar.setLayoutParams(params);
        }
    }

    @Override
    public void setToolbarClickThrough(boolean isClickThrough) {
        if (this.toolbar instanceof ClickThroughToolbar) {
            ((ClickThroughToolbar) this.toolbar).setClickThrough(isClickThrough);
        }

        CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams();
        // In click-through mode there is no elevation and no scrolling behavior, so content is
        // laid out under a transparent app bar rather than below it.
        if (isClickThrough) {
            ViewCompat.setElevation(appBarLayout, 0);
            contentParams.setBehavior(null);

            actionBarLogo.setVisibility(View.GONE);
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
            scrimInsetsLayout.enterTransparentMode();
            drawerLayout.setStatusBarBackground(new ColorDrawable(Color.TRANSPARENT));
            drawerLayout.invalidate();
        } else {
            int color = ContextCompat.getColor(this, R.color.app_actionbar_background_color);
            // Any alpha below 0xFF counts as translucent: an alpha of 0x80 gives elevation 0,
            // while an opaque color gets the 4 dp elevation.
            boolean isTransparent = Color.alpha(color) != 0xFF;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int scrollOffsetDp = 4;
            // 4 dp converted to pixels: at density 2.0 this is 8 px, and at 1.5 it is 6 px.
            int scrollOffset = (int) (scrollOffsetDp * displayMetrics.density);

            int elevation = isTransparent ? 0 : scrollOffset;

            ViewCompat.setElevation(appBarLayout, elevation);
            // Restoring ScrollingViewBehavior places content below the app bar again and lets it
            // drive the toolbar scroll flags.
            contentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());

            appBarLayout.setBackgroundColor(color);
            scrimInsetsLayout.exitTransparentMode();
        }
    }

    @Override
    public void openUrl(@NonNull String url) {
        // Null or empty URLs are ignored; any other URL opens in the in-app browser with every
        // flag off.
        if (url != null && !url.isEmpty()) {
            openInAppBrowser(url, false, false, false);
        }
    }

    @Override
    public void openInAppBrowser(@Nonnull String url, boolean allowOpenExternal, boolean shouldShowBackButton, boolean shouldShowToolbar) {
        if (url != null && !url.isEmpty()) {
            // Argument mapping: shouldShowBackButton becomes the title bar flag, shouldShowToolbar
            // becomes the controls flag, and the title is an empty string.
            Intent intent = InAppBrowserActivity.createIntent(this, url, "", shouldShowBackButton, shouldShowToolbar, allowOpenExternal);
            startActivity(intent);
        }
    }

    @Override
    public boolean handleActionUrl(Uri actionUrl) {
        // Each pattern must match the whole URL, because matches() is used. They are tried in the
        // order open, close, toggle, the first match wins, and false is returned when none match.
        boolean handled = true;
        String url = actionUrl.toString();

        Matcher openAppMenuMatcher = PATTERN_OPEN_APP_MENU.matcher(url);
        Matcher closeAppMenuMatcher = PATTERN_CLOSE_APP_MENU.matcher(url);
        Matcher toggleAppMenuMatcher = PATTERN_TOGGLE_APP_MENU.matcher(url);

        if (openAppMenuMatcher.matches()) {
            openAppMenu();
        } else if (closeAppMenuMatcher.matches()) {
            closeAppMenu();
        } else if (toggleAppMenuMatcher.matches()) {
            toggleAppMenu();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onAppMenuEntryClicked(AppMenuEntry entry) {
        return false;
    }

    @Override
    public void onAppMenuChanged(List<String> diffActionUrls) {
        // Any change reloads the whole menu, whatever the list of changed action URLs holds.
        this.appMenuManager.reloadMenu();
    }

    /**
     * Initializes the drawer layout.
     */
    protected void initDrawer() {
        // init drawer layout
        this.drawerLayout = ViewFinder.findView(this, R.id.drawer);
        // Must run after setContentView, since the drawer view comes from the inflated layout; the
        // toggle also serves as drawer listener, so its indicator follows the drawer.
        this.drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.open, R.string.close);
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    protected void handleBackPressed() {
        final boolean isAppMenuVisible = this.drawerToggle.isDrawerIndicatorEnabled();
        final boolean isAppMenuEnabled = this.drawerLayout.getDrawerLockMode(Gravity.START) ==
                DrawerLayout.LOCK_MODE_UNLOCKED;
        final boolean isAppMenuOpen = this.drawerLayout.isDrawerOpen(Gravity.START);
        // Back opens the drawer only when its indicator is shown and it is unlocked and closed.
        // For example, a drawer locked closed gives isAppMenuEnabled false, so onBackPressed runs.
        if (!isAppMenuVisible || !isAppMenuEnabled || isAppMenuOpen) {
            // ...delegate to onBackPressed
            onBackPressed();
        } else {
            // ...open left drawer
            this.drawerLayout.openDrawer(Gravity.START);
        }
    }

    /*
     * Initializes the toolbar.
     */
    protected void configureToolbar() {
        // init action bar
        final ActionBar supportActionBar = getSupportActionBar();
        // Up display is enabled and the default title is turned off; the toolbar's own title and
        // logo views are set by updateToolbarContent below.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        // Logo shown and title hidden, so updateToolbarContent centers the logo.
        setToolbarContent(true, false);

        // only use the drawer toggle when no custom menu icon is enabled
        if (!this.customIconEnabled) {
            this.drawerToggle.syncState();
        }
    }

    /**
     * When a back transition must be executed we first check the app menu status in order to decide what to do. If the
     * app menu is open we close it, if it's closed we finish current activity and we execute the transition animation
     * if necessary.
     *
     * @param transition a {@link TransitionType}
     */
    protected void finishWithTransition(TransitionType transition) {
        // Unlike the other drawer methods, this one tolerates a null drawerLayout and goes
        // straight to the back path.
        final boolean hasDrawerLayout = drawerLayout != null;
        final boolean isAppMenuEnabled = hasDrawerLayout && this.drawerLayout
                .getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        final boolean isAppMenuOpen = hasDrawerLayout && this.drawerLayout
                .isDrawerOpen(Gravity.START);
        if (isAppMenuEnabled && isAppMenuOpen) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            // super.onBackPressed runs PurpleBaseActivity's version, skipping any onBackPressed
            // override in subclasses.
            super.onBackPressed();
            if (transition != TransitionType.NONE) {
                // The new screen fades in; the exit animation comes from ExternalIntentHelper for
                // the given transition, and NONE keeps the default.
                overridePendingTransition(android.R.anim.fade_in, ExternalIntentHelper.getExitAnimation(transition));
            }
        }
    }

    private void updateToolbarContent(boolean shouldShowLogo, boolean shouldShowTitle) {
        if (this.toolbar != null) {
            // Both views must exist in the toolbar layout, or the calls below throw.
            final View imageView = this.toolbar.findViewById(R.id.img_actionbar_logo);
            final View titleTextView = this.toolbar.findViewById(R.id.txt_actionbar_title);
            imageView.setVisibility(shouldShowLogo ? View.VISIBLE : View.GONE);
            if (shouldShowLogo) {
                final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) imageView.getLayoutParams();
                layoutParams.gravity = shouldShowTitle ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(layoutParams);
            }
            // Cases: logo alone is centered with the title hidden; logo and title show with the
            // logo on the left; no logo leaves only the title visible.
            titleTextView.setVisibility(!shouldShowLogo || shouldShowTitle ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called after each change to menuEnabled or to the drawer lock mode.
     */
    protected abstract void refreshDrawerState();

    /**
     * Queried anew in onCreate, onResume and onPause. Null skips every user manager step, and
     * pause detaches whatever instance this returns at that moment.
     */
    protected abstract @Nullable
    UserManager getUserManager();
}
