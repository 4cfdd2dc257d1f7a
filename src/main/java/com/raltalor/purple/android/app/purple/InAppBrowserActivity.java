/*
 * Activity that shows a single WebFragment for a URL on a screen with its own toolbar.
 * createIntent writes the URL, an optional title and three flags as extras. onCreate reads them
 * back and places the WebFragment in the container with this activity as back listener. It also
 * gives the action bar a tinted up arrow and colors the status bar. Of the TitleHost methods only
 * getToolbar, showActionBar and hideActionBar act; the navigation requests are ignored, and a back
 * request from the web content closes the activity.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.view.ViewFinder;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class InAppBrowserActivity extends PurpleBaseActivity implements TitleHost, BackListener {

    public static Intent createIntent(final Context context, final String url, String title, boolean titleBar,
            boolean controls, boolean allowOpenExternal) {

        Intent intent = new Intent(context, InAppBrowserActivity.class);
        // A null title is left out, so getStringExtra yields null for it in onCreate.
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE_BAR, titleBar);
        intent.putExtra(EXTRA_CONTROLS, controls);
        intent.putExtra(EXTRA_ALLOW_OPEN_EXTERNAL, allowOpenExternal);
        return intent;
    }

    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private static final String EXTRA_URL = "EXTRA_URL";

    private static final String EXTRA_TITLE_BAR = "EXTRA_TITLE_BAR";

    private static final String EXTRA_CONTROLS = "EXTRA_CONTROLS";

    private static final String EXTRA_ALLOW_OPEN_EXTERNAL = "EXTRA_ALLOW_OPEN_EXTERNAL";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_browser);

        // toolbar
        this.toolbar = ViewFinder.findView(this, R.id.toolbar_inapp_browser_top);
        setSupportActionBar(this.toolbar);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);

        // These defaults (title bar on, controls and external opening off) apply only to intents
        // not built by createIntent, which always sets all three flags.
        WebFragment fragment = WebFragment.newInstance(intent.getStringExtra(EXTRA_URL),
                title,
                intent.getBooleanExtra(EXTRA_TITLE_BAR, true),
                intent.getBooleanExtra(EXTRA_CONTROLS, false),
                intent.getBooleanExtra(EXTRA_ALLOW_OPEN_EXTERNAL, false)
        );

        fragment.setBackListener(this);

        // add fragment to container
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace keeps one web fragment in the container when onCreate runs again after
        // recreation.
        fragmentTransaction.replace(R.id.container_web_fragment, fragment);
        fragmentTransaction.commit();


        final ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar may return null, in which case the default up arrow is left
        // untouched.
        if (supportActionBar != null) {
            Drawable backDrawable = ContextCompat.getDrawable(this, R.drawable.btn_home_as_up_back);
            int color = ContextCompat.getColor(this, R.color.app_actionbar_icon_color);
            // SRC_ATOP keeps the drawable's shape and paints it in the icon color.
            backDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            supportActionBar.setHomeAsUpIndicator(backDrawable);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        int color = ContextCompat.getColor(this, R.color.app_actionbar_background_color);
        // The status bar takes the action bar background color after DrawableTinter.adjustColor
        // with factor 1.0F.
        int taskBarColor = DrawableTinter.adjustColor(color, 1.0F);
        ExternalIntentHelper.applyStatusBarColor(this, taskBarColor);
    }


    @Override
    public void goBack() {
        // Closes the browser directly rather than going through onBackPressed.
        finish();
    }

    @Override
    public void setToolbarContent(boolean shouldShowLogo, boolean shouldShowTitle) {

    }


    @Nullable
    @Override
    public Toolbar getToolbar() {
        // Set in onCreate; null before that.
        return this.toolbar;
    }


    @Override
    public void showActionBar() {
        // getSupportActionBar is null when no toolbar was set as the action bar, so show and hide
        // do nothing then.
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
        // ignore - no collapsing on this activity
    }

    @Override
    public void setToolbarClickThrough(boolean isClickThrough) {
        // ignore - no click through on this activity
    }

    /**
     * Navigation requests are not acted on here; the activity only shows the URL it was started
     * with.
     */
    @Override
    public void openContent(String contentId, @Nullable Integer version, String name, Bundle parameters, TransitionType transitionType) {
    }

    @Override
    public void openBookmark(Bookmark bookmark) {
    }

    @Override
    public void openUrl(@Nonnull String url) {
    }

    @Override
    public void openInAppBrowser(@Nonnull String url, boolean allowOpenExternal, boolean showBackButton, boolean showToolbar) {
    }

}
