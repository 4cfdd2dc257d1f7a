/*
 * Drives an issue's storytelling view (IssuePagerView) by reacting to lifecycle calls, action
 * URLs, storytelling actions and bookmark requests. The calls run in this order. onCreate starts
 * the script engine. onReady reads global.js off the main thread, loads it into the engine, and
 * only then pushes the configured content bundle into bundleSubject. The subscription made in
 * attachView pairs that bundle with a ToC configuration and hands both to the view. Separately,
 * each signal on bookmarkUpdateSubject looks up the bookmarks for the current page and switches
 * the menu item. Action URLs are accepted only between onStart and onStop, bus events only between
 * onResume and onPause, and destroy reverses onCreate.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.ConfigurationManager;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Index;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.bundle.SharingProperties;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.commons.mvp.PresenterState;
import com.raltalor.purple.android.commons.util.PathUtils;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.presenter.PresenterContext;
import com.raltalor.purple.android.presenter.PresenterTrackingService;
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration;
import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentOpenFailedEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentUrlOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.events.issue.ContentShareEvent;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.scriptingengine.android.ScriptEngineListener;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import de.psdev.asyncotto.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class IssuePagerPresenter extends BasePresenter<IssuePagerView> implements ActionUrlHandler, ScriptEngineListener {

    static final Logger log = LoggerFactory.getLogger(IssuePagerPresenter.class);

    /**
     * Holds only the global-script read started in onReady. It is unsubscribed in destroy rather
     * than in detachView, so the script still loads while no view is attached.
     */
    private final CompositeSubscription scriptSubscriptions = new CompositeSubscription();

    /**
     * View-bound subscriptions made in attachView. detachView clears them but keeps the composite
     * usable, so a later attachView can add fresh ones.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * A BehaviorSubject replays its latest bundle, so a view attached after onReady still receives
     * it. A null value here ends up on the view's error path.
     */
    final BehaviorSubject<ContentBundle> bundleSubject = BehaviorSubject.create();

    /**
     * Carries no data. Each onNext(null) makes the attached view's subscription re-query the
     * bookmark state of the current page.
     */
    final BehaviorSubject<Void> bookmarkUpdateSubject = BehaviorSubject.create();

    final IssuePagerConfiguration configuration;

    final PresenterContext context;

    private final EventBus eventBus;

    final ContentProvider contentProvider;

    private final ConfigurationManager configurationManager;

    private final ActionUrlManager actionUrlManager;

    private final ScriptEngine scriptEngine;

    final PresenterTrackingService trackingService;

    final BookmarkManager bookmarkManager;

    /**
     * Decides where createBookmark takes the bookmark title and subtitle from: KIOSK, CHANNEL or
     * neither.
     */
    final PresenterMode mode;

    final KioskManager kioskManager;

    private final StorytellingEventSubscriber eventListener;

    public IssuePagerPresenter(final IssuePagerConfiguration configuration, final PresenterContext context,
            final EventBus eventBus, final ContentProvider contentProvider,
            final ConfigurationManager configurationManager, final ActionUrlManager actionUrlManager,
            final ScriptEngine scriptEngine, final PresenterTrackingService trackingService,
            final BookmarkManager bookmarkManager, final PresenterMode mode, final KioskManager kioskManager) {
        this.configuration = configuration;
        this.context = context;
        this.eventBus = eventBus;
        this.contentProvider = contentProvider;
        this.configurationManager = configurationManager;
        this.actionUrlManager = actionUrlManager;
        this.scriptEngine = scriptEngine;
        this.trackingService = trackingService;
        this.bookmarkManager = bookmarkManager;
        this.mode = mode;
        this.kioskManager = kioskManager;
        // One listener for the whole presenter life. It is registered on resume and unregistered
        // on pause.
        this.eventListener = new StorytellingEventSubscriber(this);
    }

    @Override
    public void onCreate(@Nullable final PresenterState saved) {
        super.onCreate(saved);

        // The listener is added before init so that a readiness callback raised by init is not
        // missed and reaches onReady.
        scriptEngine.addListener(this);
        scriptEngine.init();
    }

    @Override
    public void attachView(final IssuePagerView view) {
        super.attachView(view);

        // Results of handleContentBundle reach the view on the main thread. Any error, such as a
        // null bundle, terminates this subscription, so the view shows the error and ignores later
        // bundles until it is detached and attached again.
        subscriptions.add(bundleSubject.subscribeOn(Schedulers.computation())
                .map(this::handleContentBundle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    view.loadBundle(pair.first);
                    view.setTocConfiguration(pair.second);
                }, throwable -> {
                    log.warn("Error configuring view: {}", throwable.getMessage(), throwable);
                    view.showError();
                }));
        // Each signal zips the issue id with the index of the current content, read on the main
        // thread. If there is no current content, the filter empties the inner stream, zip emits
        // nothing, and the menu item is left as it was. The lookup itself runs on an io thread.
        subscriptions.add(bookmarkUpdateSubject.observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignored -> Observable.just(configuration.getIssueId())
                        .zipWith(Observable.just(view.getCurrentContent())
                                .filter(content -> content != null)
                                .map(Content::getIndex), Pair::create)
                        .observeOn(Schedulers.io())
                        .map(pair -> bookmarkManager.findByContentIdAndPage(pair.first, pair.second)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookmarks -> {
                    // For example, issue "X" with content index 3 calls
                    // findByContentIdAndPage("X", 3). An empty list means the page is not
                    // bookmarked, so the menu offers "add". Either way the item is made visible.
                    if (bookmarks.isEmpty()) {
                        view.setBookmarkMenuItemAdd();
                    } else {
                        view.setBookmarkMenuItemDelete();
                    }
                    view.setBookmarkMenuItemVisible(true);
                }, throwable -> log.warn("Could not update bookmark menu item: {}", throwable)));
    }

    /**
     * Pairs the bundle with the configuration of its table of contents.
     */
    Pair<ContentBundle, TocConfiguration> handleContentBundle(final ContentBundle bundle) {
        // Throwing inside the map sends the failure to the error handler in attachView, which logs
        // it and shows the view's error. handleThrowable relies on this when it pushes null.
        if (bundle == null) {
            throw new IllegalStateException("No content bundle available");
        }

        final Navigation navigation = BundleUtils.getNavigation(bundle);
        // A ToC counts only with more than one navigation node. With one node or no navigation,
        // hasNavigation is false, the scan below is skipped, and the thumbnail and title flags
        // stay false.
        final boolean hasNavigation = navigation != null && navigation.getNodes().size() > 1;
        final boolean tocEnabled = configuration.isTocEnabled();

        boolean hasThumbnails = false;
        boolean hasTitles = false;
        boolean hasDescriptions = false;

        if (hasNavigation) {
            for (final NavigationNode node : navigation.getNodes()) {
                // nothing left to find
                if (hasThumbnails && hasTitles && hasDescriptions) {
                    break;
                }
                if (!TextUtils.isEmpty(node.getThumbnail())) {
                    hasThumbnails = true;
                }
                if (!TextUtils.isEmpty(node.getTitle())) {
                    hasTitles = true;
                }
                // A node counts as described if either its subtitle or its description is
                // non-empty.
                final String subtitle = BundleUtils.getString(node.getSubtitle());
                final String description = BundleUtils.getString(node.getDescription());
                if (!TextUtils.isEmpty(subtitle) || !TextUtils.isEmpty(description)) {
                    hasDescriptions = true;
                }
            }
        }

        // ToC enabled needs at least two nodes and the configuration flag. Thumbnails need the
        // configuration flag and at least one node thumbnail. Titles depend on the nodes alone.
        // The second argument is always true.
        return Pair.create(bundle, new TocConfiguration(hasNavigation && tocEnabled, true,
                configuration.isTocThumbnailsEnabled() && hasThumbnails, hasTitles,
                configuration.getTocStyle()));
    }

    @Override
    public void onStart() {
        super.onStart();

        // handleActionUrl requires an attached view, so registration is limited to the started
        // period and removed again in onStop.
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public void onStop() {
        actionUrlManager.removeActionUrlHandler(this);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // While paused, storytelling bus events are not delivered. The handlers they reach still
        // check for a null view.
        eventBus.register(eventListener);
    }

    /**
     * Undoes the registration of onResume; the subscriptions of attachView stay until detachView.
     */
    @Override
    public void onPause() {
        super.onPause();

        eventBus.unregister(eventListener);
    }

    @Override
    public void detachView() {
        // Cleared before super.detachView, so the subscriptions end while the view is still set.
        subscriptions.clear();

        super.detachView();
    }

    @Override
    public void destroy() {
        // Reverse of onCreate: a global script still being read is dropped, the engine is destroyed,
        // then this presenter stops listening.
        scriptSubscriptions.unsubscribe();
        scriptEngine.destroy();
        scriptEngine.removeListener(this);

        super.destroy();
    }

    @Override
    public boolean handleActionUrl(final Uri uri) {
        Preconditions.checkNotNull(view, "mView cannot be null");

        boolean handled = false;

        final String url = uri.toString();

        // All four matchers are built up front, but matches() is evaluated in branch order. The
        // first branch that applies wins, and a URL matching none falls through to the
        // jump-to-element handling.
        final Matcher matcherByName = PATTERN_NAVIGATE_BY_ALIAS.matcher(url);
        final Matcher matcherByIndex = PATTERN_NAVIGATE_BY_INDEX.matcher(url);
        final Matcher matcherTocPage = PATTERN_ACTION_OPEN_TOC.matcher(url);
        final Matcher matcherShareContentPage = PATTERN_SHARE_CONTENT_PAGE_BY_ALIAS.matcher(url);

        final ContentBundle bundle = configuration.getContentBundle();
        final Index index = bundle != null ? bundle.getIndex() : null;

        // Alias and index URLs count only when the bundle has an index; otherwise the later
        // branches are tried. Once one is taken, the URL is reported as handled even if no content
        // is found and nothing loads.
        if (matcherByName.matches() && index != null) {
            handled = true;
            final String nameString = matcherByName.group(1);
            final Content content = index.getContentByAlias(nameString);
            if (content != null) {
                view.loadContent(content);
            }
        } else if (matcherByIndex.matches() && index != null) {
            handled = true;
            final String indexString = matcherByIndex.group(1);
            // The captured group is parsed as an integer. For example, group "4" looks up the
            // content at index 4.
            final Content content = index.getContentByIndex(Integer.valueOf(indexString));
            if (content != null) {
                view.loadContent(content);
            }
        } else if (matcherTocPage.matches()) {
            handled = true;

            final Navigation navigation = BundleUtils.getNavigation(bundle);

            // Uses the same more-than-one-node rule as handleContentBundle, so the action URL
            // opens the ToC only when the view would also enable it.
            if (navigation != null && navigation.getNodes().size() > 1) {
                view.openToc();
            } else {
                log.warn("No ToC available for: {}", configuration.getName());
            }
        } else if (matcherShareContentPage.matches()) {
            final String path = matcherShareContentPage.group(1);

            // The result comes from shareContent, so a share URL whose content has no sharing
            // properties is reported as not handled.
            handled = shareContent(path);
        } else {
            // Any other URL is handed to the jump-to-element check, and its result is passed on
            // unchanged.
            handled = handleJumpToElementUrl(uri);
        }

        return handled;
    }

    @Override
    public void onReady(final ScriptEngine scriptEngine) {
        // The callable emits a single string: the script text, or an empty string when global.js
        // cannot be read. The read runs on an io thread and the loading on the main thread.
        final Observable<String> observable =
                createGlobalScriptObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).take(1);

        scriptSubscriptions.add(observable.subscribe(script -> {
            scriptEngine.loadGlobalScript(script);
            // The bundle is pushed only after the global script is in the engine, so content
            // reaches the view after the script. A missing global.js still lets the bundle
            // through, because it is loaded as an empty string.
            bundleSubject.onNext(configuration.getContentBundle());
        }, this::handleThrowable, () -> log.debug("Global js loaded")));
    }

    /**
     * The global script could not be read: tracked as a failed open, and the view shows the error.
     */
    void handleThrowable(final Throwable throwable) {
        log.error(throwable.getMessage(), throwable);
        // Tracks the same event as trackOpenFailed; tracking is skipped when no tracking service
        // was supplied.
        if (trackingService != null) {
            final String issueName = configuration.getIssueId();
            final String contentName = configuration.getName();
            trackingService.track(new ContentOpenFailedEvent(issueName, contentName));
        }
        if (view != null) {
            view.showError();
        } else {
            // Without a view, null is pushed instead. The mapping in attachView turns it into
            // an IllegalStateException, which a view attached later logs and answers by showing the
            // error.
            bundleSubject.onNext(null);
        }
    }

    @Override
    public void onDestroy(final ScriptEngine scriptEngine) {
        // nothing to do
    }

    /**
     * Same behaviour as updateBookmarkMenuItem, to which it delegates.
     */
    public void refreshBookmarkMenuItem() {
        updateBookmarkMenuItem();
    }

    /**
     * Updates bookmark menu item icon or visibility state depending on bookmark capabilities of the provider
     */
    public void updateBookmarkMenuItem() {
        log.debug("updateBookmarkMenuItem");
        // Requires an attached view. When no bookmark manager exists, the menu item is left
        // untouched.
        Preconditions.checkNotNull(view);

        if (bookmarkManager != null) {
            final boolean isBookmarkable = configuration.isBookmarkable();
            final boolean isLoaded = view.isLoaded();

            // A bookmarkable and loaded page triggers the asynchronous icon lookup, which also
            // makes the item visible. A loaded but non-bookmarkable page is shown without an icon
            // update, and a page not yet loaded hides the item.
            if (isBookmarkable && isLoaded) {
                log.debug("updateBookmarkMenuItem -> update Icon");
                bookmarkUpdateSubject.onNext(null);
            } else {
                log.debug("updateBookmarkMenuItem -> update visibility: {}", isLoaded);
                view.setBookmarkMenuItemVisible(isLoaded);
            }
        }
    }

    public void createBookmark(final Bitmap thumbnail) {
        Preconditions.checkNotNull(view);
        // Content and state are read here on the calling thread, because the body of the
        // Completable runs on an io thread.
        final Content content = view.getCurrentContent();
        final StorytellingState state = view.getState();
        Completable.fromAction(() -> {
            final String issueId = configuration.getIssueId();
            final boolean isBookmarkable = configuration.isBookmarkable();

            if (content != null) {
                final int contentIndex = content.getIndex();
                final boolean isBookmarked = !bookmarkManager.findByContentIdAndPage(issueId, contentIndex).isEmpty();

                // Works as a toggle. An existing bookmark for issue and page is deleted only when
                // the configuration is bookmarkable; otherwise a new bookmark is saved, even next
                // to an existing one.
                if (isBookmarkable && isBookmarked) {
                    bookmarkManager.deleteByContentIdAndPage(issueId, contentIndex);
                } else {
                    final Bookmark bookmark = bookmarkManager.createBookmark();

                    String title = "";
                    String subtitle = "";
                    // KIOSK mode takes the titles from the content itself. CHANNEL mode looks up
                    // the kiosk issue by its key. Any other mode, or an issue that is not found,
                    // leaves both titles empty.
                    if (mode == PresenterMode.KIOSK) {
                        title = BundleUtils.getString(content.getIssueTitle());
                        subtitle = BundleUtils.getString(content.getIssueSubtitle());
                    } else if (mode == PresenterMode.CHANNEL) {
                        final Issue issue = (Issue) KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(),
                                ComposerConnectKeys.toIssueKey(configuration.getIssueId()));
                        if (issue != null) {
                            title = issue.getTitle();
                            subtitle = issue.getSubtitle();
                        }
                    } else {
                        log.warn("Unknown presenter mode: {}", mode);
                    }

                    bookmark.setPublicationId(context.getPublication().getId());
                    bookmark.setTitle(title);
                    bookmark.setSubtitle(subtitle);
                    bookmark.setContentIndex(content.getIndex());
                    bookmark.setContentTitle(content.getTitle());
                    // If the state cannot be serialized, the bookmark is still saved, just without
                    // a state.
                    try {
                        bookmark.setState(state.toBytes());
                    } catch (IOException e) {
                        log.warn("Could not set state of bookmark: {}", e, e);
                    }
                    bookmark.setIssueId(issueId);
                    bookmark.setIssueName(configuration.getName());

                    // The thumbnail type is compared case-insensitively. "thumbnail" uses the
                    // content's own thumbnail file at its normalized path, "screenshot" uses the
                    // passed bitmap, and any other type stores no image.
                    final String thumbnailType = configuration.getBookmarkThumbnailType();
                    if ("thumbnail".equalsIgnoreCase(thumbnailType)) {
                        final String thumbnailPath = content.getThumbnailPath();
                        if (!TextUtils.isEmpty(thumbnailPath)) {
                            try {
                                bookmark.setThumbnailFile(contentProvider.getFile(PathUtils.normalize(thumbnailPath)));
                            } catch (FileNotFoundException e) {
                                log.warn("Could not find thumbnail {}", thumbnailPath);
                            }
                        }
                    } else if ("screenshot".equalsIgnoreCase(thumbnailType)) {
                        bookmark.setThumbnail(thumbnail);
                    }

                    bookmarkManager.saveBookmark(bookmark);
                }
            }

            // The menu refresh is signalled after every toggle, and also when there was no current
            // content.
            bookmarkUpdateSubject.onNext(null);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The bitmap is recycled only after the io work has completed successfully. On
                    // error it is only logged and not recycled.
                    if (thumbnail != null) {
                        thumbnail.recycle();
                    }
                }, throwable -> log.error("Error creating bookmark: {}", throwable));
    }

    public void trackContentShare(final String contentId, final String contentName, final Content content) {
        trackingService.track(new ContentShareEvent(contentId, contentName, content));
    }

    protected boolean shareContent(final String contentPath) {
        // Requires an attached view. An empty path returns false without further lookups.
        Preconditions.checkNotNull(view);

        boolean success = false;

        if (!TextUtils.isEmpty(contentPath)) {
            // "." refers to the current content
            Content contentToShare = null;
            if (".".equals(contentPath)) {
                contentToShare = view.getCurrentContent();
            } else {
                // A path other than "." is looked up as a content alias in the configured bundle.
                contentToShare = configuration.getContentBundle().getIndex().getContentByAlias(contentPath);
            }

            if (contentToShare != null) {
                final SharingProperties sharingProperties = contentToShare.getSharingProperties();
                // Content without sharing properties is not shared, and the method returns false.
                if (sharingProperties != null) {
                    success = true;
                    String url;
                    if (TextUtils.isEmpty(sharingProperties.getUrl())) {
                        final AppConfig config = configurationManager.getAppConfig();
                        final String baseUrl = config != null ? config.getShareBaseUrl() : "";

                        final String issueName = ComposerConnectKeys.toIssueKey(configuration.getIssueId());
                        final String contentAlias = contentToShare.getId();
                        // Without an explicit URL, one is built from the share base URL plus the
                        // issue key and the content id. For example, base B, key K and id c1 give
                        // B/K/c1. A missing app config gives an empty base.
                        url = Uri.parse(baseUrl).buildUpon().appendPath(issueName).appendPath(contentAlias).toString();
                    } else {
                        url = sharingProperties.getUrl();
                    }

                    String text;
                    // Without share text, the URL alone is shared. Otherwise the text and the URL
                    // are joined by a single space.
                    if (sharingProperties.getText() == null) {
                        text = url;
                    } else {
                        text = String.format("%s %s", sharingProperties.getText(), url);
                    }

                    view.shareText(text, url);
                }
            }
        }

        return success;
    }

    /**
     * In case the {@code uri} is a jump-to-element URI for this issue, loads the addressed content and jumps to
     * the element given by the URI fragment.
     * @param uri The jump-to-element URI
     * @return {@code true} if the URI was handled
     */
    protected boolean handleJumpToElementUrl(final Uri uri) {
        Preconditions.checkNotNull(view);

        final String url = uri.toString();

        final Matcher matcherGotoIssuePage = PATTERN_OPEN_ISSUE_AND_PAGE.matcher(url);
        final Matcher matcherGotoIssue = PATTERN_OPEN_ISSUE.matcher(url);

        String issueId;
        String pageId = null;

        // The issue-and-page pattern is tried first, so a URL matching both patterns keeps its
        // page part.
        if (matcherGotoIssuePage.matches()) {
            issueId = matcherGotoIssuePage.group(1);
            pageId = matcherGotoIssuePage.group(2);
        } else if (matcherGotoIssue.matches()) {
            issueId = matcherGotoIssue.group(1);
        } else {
            return false;
        }

        // The issue part can either be in alias form, compared with the configured alias, or be
        // "current" or this issue's key. Any other issue means the URL is not for this presenter,
        // and the method returns false.
        final Matcher matcherPageAlias = PATTERN_BY_ALIAS.matcher(issueId);
        if (matcherPageAlias.matches()) {
            final String alias = matcherPageAlias.group(1);
            if (!alias.equals(configuration.getAlias())) {
                return false;
            }
        } else if (!"current".equals(issueId) && !issueId.equals(ComposerConnectKeys.toIssueKey(configuration.getIssueId()))) {
            return false;
        }

        log.debug("jump to element url: {}", uri);

        // The URI fragment names the target element. The "align" query parameter is parsed into
        // the alignment used for the jump.
        final String id = uri.getFragment();
        final String align = uri.getQueryParameter("align");
        final JumpToElementAlignment alignment = JumpToElementAlignment.parse(align);

        // Without a page, only a named issue together with an element id acts: it loads the
        // content at index 0 and jumps there. "current" without a page, or an issue without an id,
        // falls through to false.
        if (TextUtils.isEmpty(pageId)) {
            // find the content for the current Issue to jump to
            if (!"current".equals(issueId)) {
                if (!TextUtils.isEmpty(id)) {
                    final Index index = configuration.getContentBundle().getIndex();
                    final Content content = index.getContentByIndex(0);
                    if (content != null) {
                        view.loadContentAt(content, JumpTarget.of(id, alignment));
                        return true;
                    } else {
                        log.warn("Unknown page for jump to element url: {}", pageId);
                    }
                }
            }
        } else {
            // find the current content to jump to
            if ("current".equals(pageId)) {
                // A "current" page without an element id is reported as handled but does nothing.
                if (TextUtils.isEmpty(id)) {
                    return true;
                } else {
                    view.jumpToElement(id, alignment);
                    return true;
                }
            } else {
                final Index index = configuration.getContentBundle().getIndex();
                final Matcher matcherPageIdAlias = PATTERN_BY_ALIAS.matcher(pageId);
                Content content = null;
                // The page part is resolved as an alias when it has alias form, otherwise as a
                // content id.
                if (matcherPageIdAlias.matches()) {
                    content = index.getContentByAlias(matcherPageIdAlias.group(1));
                } else {
                    content = index.getContentById(pageId);
                }

                if (content != null) {
                    view.loadContentAt(content, JumpTarget.of(id, alignment));
                    return true;
                } else {
                    log.warn("Unknown page for jump to element url: {}", pageId);
                }
            }
        }

        return false;
    }

    /**
     * Resolves by content id only. Without a view it does nothing, and an unknown id is only
     * logged.
     */
    void jumpToPage(final String pageId) {
        if (view != null) {
            final Index index = configuration.getContentBundle().getIndex();
            final Content content = index.getContentById(pageId);

            if (content == null) {
                log.warn("Cannot jump to page: page with id {} not found", pageId);
            } else {
                view.loadContent(content);
            }
        }
    }

    /**
     * Dispatches on the action type. Actions arriving while no view is attached, and types not
     * listed below, are dropped.
     */
    void handleStorytellingAction(final StorytellingAction action) {
        if (view != null) {
            log.debug("onStorytellingAction[action={}]", action);

            if (action instanceof STOpenAction) {
                final STOpenAction openAction = (STOpenAction) action;
                final String target = openAction.getTarget();
                final Uri uri = Uri.parse(target);

                // The open is tracked before any handling, whether or not it succeeds.
                trackOpenAction(target);

                // Three stages are tried in order: jump-to-element first, then the view's own URI
                // handling, and finally the action URL manager. An animated open skips the view
                // and goes straight to the action URL manager.
                if (!handleJumpToElementUrl(uri)) {
                    if (openAction.getAnimated()
                            || !view.handleUri(uri, openAction.getKeepHistory(), openAction.getReplaceCurrent())) {
                        // in case the URI could not be handled, try to handle it as an action url
                        if (actionUrlManager != null && !actionUrlManager.handleActionUrl(uri.toString())) {
                            log.warn("OpenEvent was not handled: {}", openAction);
                        }
                    }
                }
            } else if (action instanceof STOpenWebUrlAction) {
                final STOpenWebUrlAction webAction = (STOpenWebUrlAction) action;
                // INTERNAL opens the URL in the app's web view, passing true as the second
                // argument and modal when the mode is MODAL. EXTERNAL hands the URL to the view's
                // external opener.
                switch (webAction.getTarget()) {
                    case INTERNAL:
                        final String url = webAction.getUrl();
                        final boolean showControls = webAction.getShowControls();
                        final boolean showToolbar = webAction.getShowToolbar();
                        final boolean showModal = webAction.getMode() == STOpenWebUrlAction.Mode.MODAL;
                        view.openWebUrl(url, true, showControls, showToolbar, showModal);
                        break;
                    case EXTERNAL:
                        view.openExternalUrl(webAction.getUrl());
                        break;
                }
            } else if (action instanceof STOpenActionUrlAction) {
                final STOpenActionUrlAction actionUrlAction = (STOpenActionUrlAction) action;
                if (actionUrlManager != null) {
                    final String url = actionUrlAction.getUrl();
                    // Unhandled action URLs are only logged; nothing is shown to the user.
                    if (!actionUrlManager.handleActionUrl(url)) {
                        log.warn("Action url was not handled: {}", url);
                    }
                }
            } else if (action instanceof STOpenFileAction) {
                final STOpenFileAction fileAction = (STOpenFileAction) action;
                final String path = fileAction.getPath();
                final boolean showModal = fileAction.getMode() == STOpenFileAction.Mode.MODAL;
                // File actions reuse openWebUrl, passing dismissible and autoOpen as its third and
                // fourth arguments.
                view.openWebUrl(path, true, fileAction.getDismissible(), fileAction.getAutoOpen(), showModal);
            }
        }
    }

    /**
     * Tracks the same failure event as handleThrowable, without changing the view.
     */
    void trackOpenFailed() {
        if (trackingService != null) {
            final String issueName = configuration.getIssueId();
            final String contentName = configuration.getName();
            trackingService.track(new ContentOpenFailedEvent(issueName, contentName));
        }
    }

    void openIssuePreview() {
        final String issueName = ComposerConnectKeys.toIssueKey(configuration.getIssueId());
        // String.replace substitutes the literal "(.*)" text, not a regex, with the issue key. The
        // boolean returned by handleActionUrl is ignored.
        final String actionUrl = "purple://kiosk/issue/(.*)/preview".replace("(.*)", issueName);
        actionUrlManager.handleActionUrl(actionUrl);
    }

    /**
     * Nothing is tracked without a tracking service, a view or a current content.
     */
    private void trackOpenAction(String target) {
        if (trackingService != null && view != null) {
            final Content content = view.getCurrentContent();
            final String issueName = configuration.getIssueId();
            final String contentName = configuration.getName();
            if (content != null) {
                trackingService.track(new ContentUrlOpenedEvent(target, issueName, contentName, content));
            }
        }
    }

    @Nonnull
    Observable<String> createGlobalScriptObservable() {
        // Any IOException, including a missing global.js, yields an empty script so that onReady
        // still pushes the bundle. Other exceptions reach handleThrowable. closeQuietly also
        // covers the null stream left when openStream throws.
        return Observable.fromCallable(() -> {
            InputStream stream = null;
            try {
                stream = contentProvider.openStream("global.js");
                return org.apache.commons.io.IOUtils.toString(stream);
            } catch (IOException e) {
                log.debug("Could not find global javascript. {}", e.getMessage());
                return "";
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(stream);
            }
        });
    }
}
