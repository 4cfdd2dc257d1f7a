/*
 * Decides on each load whether the package must first be downloaded through the kiosk or can be
 * read from disk. A download registers this presenter as a ContentManager listener and forwards
 * progress; on FINISHED it unregisters and loads again. A disk read runs on an io thread and
 * reports back on the main thread. Detaching unregisters and cancels pending reads, so no result
 * reaches a detached view.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.loader.ContentBundleLoader;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the content bundle of one content package for its view, each time a view is attached and
 * on retry; a package of a kiosk issue that is not on the device is downloaded first.
 */
public class ContentLoaderPresenter extends BasePresenter<ContentLoaderPresenter.View> implements ContentManagerListener {

    /**
     * The view of a content loader.
     */
    public interface View {

        void showProgress();

        void showDownloadProgress(int progress);

        void showContent(ContentBundle contentBundle);

        void showError();
    }

    private static final Logger logger = LoggerFactory.getLogger(ContentLoaderPresenter.class);

    /**
     * Holds pending bundle reads. It is cleared, not unsubscribed, on detach, so the presenter can
     * be attached again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final ContentBundleLoader loader;

    private final ContentManager contentManager;

    private final KioskManager kioskManager;

    private final String contentId;

    private final int version;

    public ContentLoaderPresenter(ContentManager contentManager, KioskManager kioskManager, String contentId, int version) {
        this.loader = new ContentBundleLoader(contentManager, contentId, version);
        this.contentManager = contentManager;
        this.kioskManager = kioskManager;
        this.contentId = contentId;
        this.version = version;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        load();
    }

    @Override
    public void detachView() {
        contentManager.removeListener(this);
        subscriptions.clear();
        super.detachView();
    }

    public void load() {
        view.showProgress();
        // The kiosk knows the issue by a remote id derived from the content id.
        String issueId = ComposerConnectKeys.toRemoteId(contentId);
        // Downloads only when the package is not READY and the kiosk's current issue contains it.
        // A package that is not ready and unknown to the kiosk still goes to the disk read.
        if (contentManager.getPackageState(contentId, version) != ContentPackageState.READY
                && KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), issueId) != null) {
            // The listener is added before the download starts, so no early state change or
            // progress is missed.
            contentManager.addListener(this);
            kioskManager.downloadContent(issueId, version);
            // The bundle is read later, when the FINISHED event calls load again.
            return;
        }
        // Reads the bundle on an io thread and delivers it, or any error, on the main thread where
        // the view is touched.
        subscriptions.add(Observable.fromCallable(loader::load)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> view.showContent(bundle), throwable -> {
                    logger.warn("Could not load content bundle: {}", throwable.getMessage(), throwable);
                    view.showError();
                }));
    }

    @Override
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState previousState, DownloadState newState, @Nullable Object data) {
        // Events of other packages, or of another version of this one, are ignored.
        if (!contentPackage.getId().equals(contentId) || contentPackage.getVersion() != version) {
            return;
        }
        // Unregisters before loading again; load adds the listener back only if another download
        // is needed.
        if (newState == DownloadState.FINISHED) {
            contentManager.removeListener(this);
            load();
        } else if (newState == DownloadState.FAILED || newState == DownloadState.CANCELED) {
            logger.warn("Could not download content {}: {}", contentId, String.valueOf(data));
            contentManager.removeListener(this);
            view.showError();
        }
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
        if (contentPackage.getId().equals(contentId) && contentPackage.getVersion() == version) {
            view.showDownloadProgress(progress);
        }
    }

    @Override
    public void onContentVersionDeleted(String packageId, int version) {
    }

    @Override
    public void onContentDeleted(String packageId) {
    }
}
