/*
 * Reader activity that answers the presenter's navigation requests by starting activities. Further
 * content and bookmarks reopen this same activity class, plain URLs go out through the external
 * intent helper, and in-app links open the in-app browser. As title host it maps title and action
 * bar calls onto the support action bar. It also supplies the Dagger module built from the kiosk
 * context and presenter manager held by the base class.
 */
package com.raltalor.purple.android.app.purple.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.presenter.PresenterActivity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The reader of the app. Opens further content, bookmarks and web pages itself.
 */
public class PurplePresenterActivity extends PresenterActivity implements TitleHost {

    /**
     * A null version opens the version the kiosk knows.
     */
    public static Intent createIntent(Context context, String contentId, @Nullable Integer version, String name) {
        // Delegates to the base class factory, with this class as the target activity.
        return createIntent(context, PurplePresenterActivity.class, contentId, version, name);
    }

    @Override
    protected List<Object> getModules() {
        // The module captures the base-class fields kioskContext and presenterManager as they are
        // when getModules runs.
        return Collections.singletonList(new PurplePresenterActivityModule(this, kioskContext, presenterManager));
    }

    @Override
    public void showTitle(String title) {
        setTitle(title);
    }

    @Override
    public void setToolbarContent(boolean shouldShowLogo, boolean shouldShowTitle) {
        // shouldShowLogo is ignored; only the title flag reaches the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(shouldShowTitle);
    }

    @Nullable
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void showActionBar() {
        getSupportActionBar().show();
    }

    @Override
    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    @Override
    public void setToolbarCollapsible(boolean collapsed) {
        // ignore - the reader's toolbar does not collapse
    }

    @Override
    public void setToolbarClickThrough(boolean isClickThrough) {
        // ignore - no click through on this activity
    }

    @Override
    public void openContent(String contentId, @Nullable Integer version, String name, Bundle parameters, TransitionType transitionType) {
        Intent intent = createIntent(this, contentId, version, name);
        // A given bundle is merged into the extras set by createIntent and overwrites any key of
        // the same name.
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        startActivity(intent);
    }

    /**
     * The bookmark goes to the issues of this reader (onNewIntent), which restore it or open its
     * issue.
     */
    @Override
    public void openBookmark(Bookmark bookmark) {
        // A null version is passed, so the bookmark opens the version the kiosk knows.
        Intent intent = createIntent(this, bookmark.getContentId(), null, bookmark.getContentName());
        intent.putExtra("EXTRA_BOOKMARK", bookmark);
        intent.putExtra("EXTRA_CONTENT_METADATA", bookmark.getMetadata());
        // This activity starts the intent itself and so is on top, which makes SINGLE_TOP hand the
        // intent to this instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void openUrl(String url) {
        ExternalIntentHelper.openUrl(this, url);
    }

    @Override
    public void openInAppBrowser(String url, boolean allowOpenExternal, boolean showBackButton, boolean showToolbar) {
        startActivity(InAppBrowserActivity.createIntent(this, url, null, showToolbar, showBackButton, allowOpenExternal));
    }
}
