/*
 * Dagger 1 module that binds seven reader services without creating any. The presenter context is
 * the activity itself; tracking and configuration come from the presenter manager; the action URL,
 * bookmark, kiosk and content managers come from the kiosk context. No provider carries
 * @Singleton, so Dagger calls the method again for each injection, and each call reads its source
 * afresh.
 */
package com.raltalor.purple.android.app.purple.presenter;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.config.ConfigurationManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.PresenterActivity;
import com.raltalor.purple.android.presenter.PresenterContext;
import com.raltalor.purple.android.presenter.PresenterManager;
import com.raltalor.purple.android.presenter.PresenterTrackingService;
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragment;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment;

import dagger.Module;
import dagger.Provides;

/**
 * The app services the reader uses, taken from the kiosk context and the presenter manager: the
 * graph of a content presenter has no app parent.
 */
@Module(
    injects = {
        MultiIssueContentPresenterFragment.class,
        KioskIssueContentLoaderFragment.class,
        ChannelArticleContentLoaderFragment.class
    },
    complete = false,
    library = true
)
public class PurplePresenterActivityModule {

    private final PresenterActivity activity;

    private final KioskContext kioskContext;

    private final PresenterManager presenterManager;

    // The three sources are stored as given and only read when a provider runs, so they must be
    // usable by the time injection happens.
    public PurplePresenterActivityModule(PresenterActivity activity, KioskContext kioskContext, PresenterManager presenterManager) {
        this.activity = activity;
        this.kioskContext = kioskContext;
        this.presenterManager = presenterManager;
    }

    @Provides
    public PresenterContext providePresenterContext() {
        // The activity is handed out as the presenter context, so injected fragments talk to this
        // activity instance.
        return activity;
    }

    @Provides
    public PresenterTrackingService provideTrackingService() {
        return presenterManager.getTrackingService();
    }

    @Provides
    public ConfigurationManager provideConfigurationManager() {
        return presenterManager.getConfigurationManager();
    }

    @Provides
    public ActionUrlManager provideActionUrlManager() {
        // This and the next three providers all read from the same kiosk context.
        return kioskContext.getActionUrlManager();
    }

    @Provides
    public BookmarkManager provideBookmarkManager() {
        return kioskContext.getBookmarkManager();
    }

    @Provides
    public KioskManager provideKioskManager() {
        return kioskContext.getKioskManager();
    }

    @Provides
    public ContentManager provideContentManager() {
        return kioskContext.getContentManager();
    }
}
