package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.loader.ContentBundleLoader;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.content.ContentManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the content bundle of one stored content package for its view, each time a view is
 * attached and on retry.
 */
public class ContentLoaderPresenter extends BasePresenter<ContentLoaderPresenter.View> {

    /**
     * The view of a content loader.
     */
    public interface View {

        void showProgress();

        void showContent(ContentBundle contentBundle);

        void showError();
    }

    private static final Logger logger = LoggerFactory.getLogger(ContentLoaderPresenter.class);

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final ContentBundleLoader loader;

    public ContentLoaderPresenter(ContentManager contentManager, String contentId, int version) {
        this.loader = new ContentBundleLoader(contentManager, contentId, version);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        load();
    }

    @Override
    public void detachView() {
        subscriptions.clear();
        super.detachView();
    }

    public void load() {
        view.showProgress();
        subscriptions.add(Observable.fromCallable(loader::load)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> view.showContent(bundle), throwable -> {
                    logger.warn("Could not load content bundle: {}", throwable.getMessage(), throwable);
                    view.showError();
                }));
    }
}
