/*
 * Keeps the app's kiosk of issues up to date and reacts to events around it. A sync fetches the
 * issue list from the kiosk API, indexes it and passes it to the issue content manager and the
 * purchases manager. It starts the downloads the synchronization strategy picks and reports each
 * stage to registered KioskManagerListeners on the main thread. Download state callbacks become
 * tracking events. The subscriptions menu entry is hidden when it would have nothing to offer.
 * Entitlement login and logout action URLs trigger a sync or a content cleanup. Shared state is
 * currentKiosk, kioskUpdating, categorySelectionStatus and lastSyncTime; it is mostly written on
 * the main thread from Rx callbacks.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.SoftBookmarkManager;
import com.raltalor.purple.android.app.UserManager;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.AppMenuEntryFilter;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskManagerListener;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueDownloadCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueDownloadFailedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueDownloadStartedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueDownloadedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssuePreviewDownloadedEvent;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.KioskMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import de.psdev.asyncotto.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves as download listener, menu filter, action URL handler and kiosk manager, so
 * every callback shares the fields below.
 */
public class PurpleKioskManager implements ActionUrlHandler, AppMenuEntryFilter, ContentManagerListener, KioskManager {
    static final Logger logger = LoggerFactory.getLogger(PurpleKioskManager.class);
    final ActionUrlManager actionUrlManager;
    final AppMenuManager appMenuManager;
    final BookmarkManager bookmarkManager;
    /**
     * Stays null until set by saveCategorySelection or from outside the shown flow; null is
     * treated like any value other than NEEDED by notifyListenerState and the FINISHED branch of a
     * sync.
     */
    CategorySelectionStatus categorySelectionStatus;
    final ConnectivityService connectivityService;
    final KioskConfigurationManager configurationManager;
    final Context context;
    /**
     * The issue list from the last successful online sync, assigned on the main thread in the
     * KIOSK_AVAILABLE branch; null before any sync, and every issue lookup goes through it.
     */
    IssueList currentKiosk;
    final EntitlementManager entitlementManager;
    private final EventBus eventBus;
    final KioskFragmentFactory fragmentFactory;
    final IssueContentManager issueContentManager;
    @Nullable
    final SoftBookmarkManager softBookmarkManager;
    final KioskAPI kioskApi;
    /**
     * Volatile because listener registration and isKioskUpdating may read it on any thread; it is
     * set true under the instance lock in createSyncObservable and cleared on the main thread on
     * ERROR or FINISHED.
     */
    volatile boolean kioskUpdating;
    final PersistentDataService persistentDataService;
    final KioskPurchasesManager purchasesManager;
    private final KioskRepository kioskRepository;
    final KioskContext kioskContext;
    final KioskSynchronizationStrategy synchronizationStrategy;
    private final KioskTrackingService trackingService;
    /**
     * A copy-on-write set lets listeners be added or removed while a notify loop runs; the notify
     * methods additionally copy it into a HashSet before iterating.
     */
    private final Set<KioskManagerListener> kioskListeners = new CopyOnWriteArraySet<>();
    /**
     * In-memory time in milliseconds, separate from the persisted PURPLE_KIOSK_LAST_SYNC value; it
     * stays 0 until a kiosk arrives or a logout runs.
     */
    long lastSyncTime = 0;

    public PurpleKioskManager(Context context, KioskContext kioskContext, AppMenuManager appMenuManager, IssueContentManager issueContentManager, EventBus eventBus, ConnectivityService connectivityService, @Nullable SoftBookmarkManager softBookmarkManager, KioskAPI kioskApi, KioskSynchronizationStrategy synchronizationStrategy, KioskPurchasesManager kioskPurchasesManager, PersistentDataService persistentDataService, KioskConfigurationManager configurationManager, EntitlementManager entitlementManager, ActionUrlManager actionUrlManager, BookmarkManager bookmarkManager, KioskFragmentFactory fragmentFactory, KioskRepository kioskRepository) {
        this.context = context;
        this.kioskContext = kioskContext;
        this.appMenuManager = appMenuManager;
        this.issueContentManager = issueContentManager;
        this.eventBus = eventBus;
        this.kioskApi = kioskApi;
        this.actionUrlManager = actionUrlManager;
        this.connectivityService = connectivityService;
        this.entitlementManager = entitlementManager;
        this.softBookmarkManager = softBookmarkManager;
        this.synchronizationStrategy = synchronizationStrategy;
        this.purchasesManager = kioskPurchasesManager;
        this.persistentDataService = persistentDataService;
        this.configurationManager = configurationManager;
        this.bookmarkManager = bookmarkManager;
        this.fragmentFactory = fragmentFactory;
        this.kioskRepository = kioskRepository;
        // These three registrations make callbacks possible as soon as the object exists, even
        // before any sync, while currentKiosk is still null.
        this.issueContentManager.addListener(this);
        appMenuManager.addEntryFilter(this);
        actionUrlManager.addActionUrlHandler(this);
        // Fetched once and possibly null, which is why every tracking call below checks it.
        this.trackingService = this.kioskContext.getTrackingService();
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState previousState, DownloadState newState, Object data) {
        // Content ids are local keys; converting to the remote id lets the issue be found in
        // currentKiosk, and packages with no matching issue are ignored entirely.
        String contentId = contentPackage.getId();
        String remoteId = ComposerConnectKeys.toRemoteId(contentId);
        IssueBase issue = KioskIssueLookup.findIssue(this.currentKiosk, remoteId);
        if (issue != null) {
            switch (newState) {
                // Every found issue gets an IssueFinishedEvent on the bus; after that, previews
                // are tracked under their parent full issue, full issues are tracked as
                // downloaded, and other IssueBase subtypes get nothing more.
                case FINISHED:
                    this.eventBus.post(new IssueFinishedEvent(issue));
                    if (issue instanceof PreviewIssue) {
                        Issue fullIssue = ((PreviewIssue) issue).getIssue();
                        if (this.trackingService != null) {
                            this.trackingService.trackEvent(new IssuePreviewDownloadedEvent(fullIssue));
                            return;
                        }
                        return;
                    } else if (!(issue instanceof Issue)) {
                        return;
                    } else {
                        Issue fullIssue = (Issue) issue;
                        if (this.trackingService != null) {
                            this.trackingService.trackEvent(new IssueDownloadedEvent(fullIssue));
                        }
                        // Once the full issue is on disk its preview content is removed, along
                        // with the preview's bookmarks; if the preview had no content,
                        // deleteIssueContent stops at once and returns false.
                        deleteIssueContent(fullIssue.getPreviewIssue());
                        return;
                    }
                case FAILED:
                    if (this.trackingService != null) {
                        this.trackingService.trackEvent(new IssueDownloadFailedEvent(issue));
                        return;
                    }
                    return;
                // A tracking event is sent for every IN_PROGRESS callback, so a package reported
                // in progress several times is tracked as started several times.
                case IN_PROGRESS:
                    if (this.trackingService != null) {
                        this.trackingService.trackEvent(new IssueDownloadStartedEvent(issue));
                        return;
                    }
                    return;
                case CANCELED:
                    if (this.trackingService != null) {
                        this.trackingService.trackEvent(new IssueDownloadCancelledEvent(issue));
                        return;
                    }
                    return;
                // Any other state produces no event.
                default:
                    return;
            }
        }
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onContentVersionDeleted(String contentId, int version) {
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onContentDeleted(String contentId) {
    }

    @Override // com.raltalor.purple.android.app.menu.AppMenuEntryFilter
    public boolean isEntryHidden(AppMenuEntry entry) {
        // Only the subscriptions entry is ever a candidate for hiding; every other entry returns
        // false.
        if ("purple://kiosk/subscriptions/open".equals(entry.getUrl())) {
            boolean isSingleIssueApp = this.configurationManager.getAppType() == AppType.SINGLE_ISSUE;
            boolean accessToSubscriptions = this.configurationManager.hasSubscriptionAccess();
            boolean canPurchaseSubscriptions = false;
            if (this.configurationManager.isPurchaseEnabled() && !this.configurationManager.isSubscriptionPurchaseDisabled()) {
                canPurchaseSubscriptions = true;
            }
            // toList emits only when observeArticles completes, so this call blocks the caller
            // until then; hidden articles are dropped first and do not count as featured.
            List<ArticleList> articles = this.kioskRepository.observeArticles().filter(article -> !article.isHidden()).toList().toBlocking().firstOrDefault(Collections.emptyList());
            boolean hasFeaturedArticles = !articles.isEmpty();
            // Single-issue apps always hide the entry. Otherwise it is hidden only when all three
            // reasons to show it are missing: for example no subscription access, no visible
            // articles, and purchases enabled but subscription purchase disabled gives true.
            return isSingleIssueApp || (!accessToSubscriptions && !hasFeaturedArticles && !canPurchaseSubscriptions);
        }
        return false;
    }

    @Override // com.raltalor.purple.android.app.ActionUrlHandler
    public boolean handleActionUrl(Uri uri) {
        String url = uri.toString();
        // The login URL carries the session in its query: login_name, token, roles and
        // success_url; any of them may be absent and then reads as null.
        if (PATTERN_KIOSK_ENTITLEMENT_LOGIN.matcher(url).matches()) {
            String subscriber = uri.getQueryParameter("login_name");
            String token = uri.getQueryParameter("token");
            String userRoles = uri.getQueryParameter("roles");
            String successUrl = uri.getQueryParameter("success_url");
            // The stored login name is only replaced when one is given, but loginWithAccessToken
            // is still called with whatever token and name came in.
            if (!TextUtils.isEmpty(subscriber)) {
                this.entitlementManager.updateLoginName(subscriber);
            }
            this.entitlementManager.loginWithAccessToken(token, subscriber);
            UserManager userManager = this.kioskContext.getUserManager();
            if (userManager != null) {
                // Roles are comma separated with empty parts skipped, so "a,,b" sets ["a", "b"]; a
                // missing roles parameter sets null.
                Iterable<String> roles = userRoles != null ? com.google.common.base.Splitter.on(",").omitEmptyStrings().split(userRoles) : null;
                userManager.setRoles(roles);
            }
            // After login a full sync runs on an IO thread, so entitlements apply to the issue
            // list; LoginSubscriber receives the events on the main thread together with
            // success_url.
            createSyncObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginSubscriber(this, successUrl));
            return true;
        } else if (!PATTERN_KIOSK_ENTITLEMENT_LOGOUT.matcher(url).matches()) {
            return false;
        } else {
            final String successUrl = uri.getQueryParameter("success_url");
            // The logout steps run in order on one IO thread. Errors from the entitlement logout
            // and from logoutAsync are swallowed, so LogoutSubscriber normally sees completion.
            // The content cleanup runs after purchases are cleared, so its isPurchased and
            // isSubscribed checks see the cleared state.
            Completable.fromAction(() -> {
                this.entitlementManager.logout().onErrorResumeNext(throwable -> Observable.empty()).toBlocking().subscribe();
                updateLastSyncTime();
                this.purchasesManager.clearPurchases();
                logoutAsync().onErrorResumeNext(throwable -> Completable.complete()).toObservable().toBlocking().subscribe();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogoutSubscriber(this, successUrl));
            return true;
        }
    }

    public void loadKioskAndCategoryStatus() {
        // The category observable emits exactly one value, so zip yields at most one pair, which
        // toSingle needs. defaultIfEmpty(null) makes a pair appear even when nothing is stored.
        // Stored issues are indexed, run through the purchases manager and handed to the content
        // manager on the IO thread, before LoadKioskSubscriber sees the pair on the main thread.
        Observable.zip(createCategorySelectionObservable(), this.kioskRepository.observeIssues().defaultIfEmpty(null), Pair::create).subscribeOn(Schedulers.io()).doOnNext(pair -> {
            IssueList second = pair.second;
            if (second != null) {
                KioskIssueLookup.index(second);
                this.purchasesManager.purchaseIssue(second).toObservable().toBlocking().subscribe();
                this.issueContentManager.onIssueChanged(second);
            }
        }).toSingle().observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadKioskSubscriber(this));
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void reload() {
        // Fire-and-forget: the work is done in the side-effect stages of the sync observable, and
        // the events themselves are dropped.
        createSyncObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @CheckReturnValue
    public Observable<KioskSyncEvent> createSyncObservable() {
        // Deferred so that connectivity, the first-sync check and the updating flag are read when
        // a caller subscribes, not when the observable is built.
        return Observable.defer(() -> {
            // No kiosk has been synchronized before
            boolean firstSync = this.persistentDataService.getLong("PURPLE_KIOSK_LAST_SYNC", 0L) == 0L;
            Observable<KioskSyncEvent> observable;
            // Three outcomes: online runs a real sync, or nothing if one is already running;
            // offline with no earlier sync yields a NO_CONNECTION error; offline after an earlier
            // sync yields an immediate FINISHED, keeping the old kiosk.
            if (this.connectivityService.isConnected()) {
                // Checked and set at once, so of two syncs asked for together only one runs.
                final boolean updating;
                synchronized (this) {
                    updating = this.kioskUpdating;
                    this.kioskUpdating = true;
                }
                // A second caller during a running sync gets Observable.empty, which completes at
                // once with no STARTED or FINISHED event; it has to rely on listeners to learn the
                // outcome.
                observable = !updating
                        ? Observable.<KioskSyncEvent>create(subscriber -> {
                            try {
                                logger.debug("Kiosk update started");
                                this.kioskUpdating = true;
                                // Single-issue apps, as read from resources here, skip
                                // prepareForSync on the content manager.
                                String appType = this.context.getResources().getString(R.string.app_type);
                                if (!AppType.SINGLE_ISSUE.equals(AppType.fromString(appType))) {
                                    this.issueContentManager.prepareForSync();
                                }
                                // STARTED is skipped if the subscriber has already gone.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(KioskSyncEvent.started());
                                }
                                Map<String, String> queryParams = buildKioskQueryParams();
                                // execute is a synchronous Retrofit call on the subscribing
                                // thread, which is why callers subscribe on Schedulers.io(); on
                                // the Android main thread it would throw, and that would surface
                                // as an ERROR event.
                                Response<KioskDto> response = this.kioskApi.getKiosk(queryParams).execute();
                                if (response.isSuccessful()) {
                                    // The list is indexed before anything looks issues up in it,
                                    // and the content and purchases managers see it before
                                    // listeners do; the purchase step blocks until it completes.
                                    IssueList kiosk = KioskMapper.toIssueList(response.body());
                                    KioskIssueLookup.index(kiosk);
                                    this.issueContentManager.onIssueChanged(kiosk);
                                    this.purchasesManager.purchaseIssue(kiosk).toObservable().toBlocking().subscribe();
                                    if (firstSync) {
                                        // Legacy migration only runs when no sync has ever been
                                        // persisted and blocks until it finishes; a migration
                                        // error is thrown from first() and ends up as an ERROR
                                        // event in the catch below.
                                        migrateLegacyContent(kiosk).toBlocking().first();
                                    }
                                    // KIOSK_AVAILABLE comes before any download is queued, so the
                                    // UI can show the new list while downloads start.
                                    subscriber.onNext(KioskSyncEvent.kioskAvailable(kiosk));
                                    Observable<ContentPackage> contentPackages = this.synchronizationStrategy.getIssuesToDownload(kiosk).flatMap(new IssueContentPackageFunc(this));
                                    // The strategy picks issues and IssueContentPackageFunc turns
                                    // them into packages; toList with toBlocking waits until
                                    // startDownload has been called for every package before
                                    // FINISHED is sent.
                                    contentPackages.doOnNext(this.issueContentManager::startDownload).toList().toBlocking().subscribe();
                                    subscriber.onNext(KioskSyncEvent.finished());
                                    subscriber.onCompleted();
                                    logger.debug("Kiosk update finished: success");
                                } else {
                                    // A non-2xx reply, for example 404, gives the message "Could
                                    // not load remoteKiosk: 404" with type OTHER. The stream
                                    // completes normally, and the persisted sync time is not
                                    // updated.
                                    Exception e = new Exception(String.format("Could not load remoteKiosk: %s", response.code()));
                                    subscriber.onNext(KioskSyncEvent.error(KioskManager.ErrorType.OTHER, e));
                                    subscriber.onCompleted();
                                    logger.debug("Kiosk update finished: failed: {}", e.getMessage());
                                }
                            } catch (Exception e) {
                                logger.debug("Kiosk update finished: error: {}", e.getMessage());
                                subscriber.onNext(KioskSyncEvent.error(KioskManager.ErrorType.OTHER, e));
                                subscriber.onCompleted();
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(event -> {
                            switch (event.getState()) {
                                case KIOSK_AVAILABLE:
                                    // The new list replaces the old one, listeners receive it, and
                                    // the menu is rebuilt so isEntryHidden is evaluated against
                                    // the new state.
                                    this.currentKiosk = event.getIssues();
                                    updateLastSyncTime();
                                    notifyKioskAvailable();
                                    this.appMenuManager.updateMenu();
                                    break;
                                case ERROR:
                                    // Clearing the flag lets a later sync run; left set, every
                                    // later online sync would return the empty observable.
                                    this.kioskUpdating = false;
                                    notifyError(event.getErrorType(), event.getException());
                                    break;
                                case STARTED:
                                    notifySyncStarted();
                                    break;
                                case FINISHED:
                                    // Only an online FINISHED writes the persisted timestamp that
                                    // drives the first-sync check and isKioskSyncNeeded; the
                                    // offline FINISHED path below never writes it.
                                    this.persistentDataService.putLong("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
                                    this.kioskUpdating = false;
                                    notifySyncFinished();
                                    // A pending category choice is raised only after the sync has
                                    // finished, so the prompt follows the kiosk rather than racing
                                    // it.
                                    if (this.categorySelectionStatus != null && this.categorySelectionStatus == CategorySelectionStatus.NEEDED) {
                                        notifyCategorySelectionNeeded();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        })
                        : Observable.empty();
            } else if (firstSync) {
                // The updating flag was never set on this path, so nothing has to clear it;
                // listeners are told about the error on the main thread.
                Exception e = new Exception("No kiosk available and not online");
                observable = Observable.just(KioskSyncEvent.error(KioskManager.ErrorType.NO_CONNECTION, e))
                        .observeOn(AndroidSchedulers.mainThread()).doOnNext(event -> notifyError(event.getErrorType(), event.getException()));
            } else {
                // Offline after an earlier sync, listeners are told the sync finished and the menu
                // is refreshed, while currentKiosk keeps its old value.
                observable = Observable.just(KioskSyncEvent.finished()).observeOn(AndroidSchedulers.mainThread()).doOnNext(event -> {
                    notifySyncFinished();
                    this.appMenuManager.updateMenu();
                });
            }
            return observable;
        });
    }

    public boolean isKioskSyncNeeded() {
        long lastSync = this.persistentDataService.getLong("PURPLE_KIOSK_LAST_SYNC", 0L);
        long now = System.currentTimeMillis();
        int maxAgeMinutes = this.context.getResources().getInteger(R.integer.kiosk_sync_max_age_minutes);
        long maxAge = TimeUnit.MINUTES.toMillis(maxAgeMinutes);
        // With a max age of 60 minutes (3,600,000 ms), a sync persisted 61 minutes ago is older
        // than now minus max age and returns true; a stored 0 from never syncing always returns
        // true.
        return lastSync < now - maxAge;
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public IssueList getCurrentIssue() {
        return this.currentKiosk;
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void addListener(KioskManagerListener listener) {
        this.kioskListeners.add(listener);
        // A newly added listener is brought up to date at once instead of waiting for the next
        // event.
        notifyListenerState(listener);
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void removeListener(KioskManagerListener listener) {
        this.kioskListeners.remove(listener);
    }

    public boolean deleteIssue(Issue issue) {
        // The one-argument form always posts IssueDeletedEvent.
        return deleteIssue(issue, false);
    }

    public boolean deleteIssue(Issue issue, boolean isForUpdate) {
        boolean fullIssueContentDeleted = deleteIssueContent(issue);
        // Both deletions always run, because they are separate statements, and the result is true
        // if either the full issue or its preview had content removed.
        boolean previewSuccess = deleteIssueContent(issue.getPreviewIssue());
        // Callers that are only clearing content for an update pass true so no IssueDeletedEvent
        // is posted.
        if (!isForUpdate) {
            this.eventBus.post(new IssueDeletedEvent(issue.getId()));
        }
        return fullIssueContentDeleted || previewSuccess;
    }

    public void saveCategorySelection(String categoryName, String tags) {
        // The saved tags become the tags query parameter of the next sync, and the stored
        // identifier is what makes createCategorySelectionObservable answer DONE; no sync is
        // started here.
        this.persistentDataService.putString(R.string.pref_kiosk_selected_category_identifier, categoryName);
        this.persistentDataService.putString(R.string.pref_kiosk_selected_category_tags, tags);
        this.categorySelectionStatus = CategorySelectionStatus.DONE;
        // Listeners get onKioskLoading to signal the change, and issues downloaded for the old
        // category are removed from disk.
        notifyCategoriesChanged();
        syncIssueStates();
    }

    public CategorySelectionStatus getCategorySelectionStatus() {
        return this.categorySelectionStatus;
    }

    /**
     * Removes the downloaded content and bookmarks of all issues the user has no access to.
     */
    public Completable logoutAsync() {
        // currentKiosk is read when the Completable is subscribed, not when it is built. An issue
        // keeps its content only when it is both purchased and subscribed; otherwise its content,
        // bookmarks, soft bookmark and, if it was the last opened issue, that pointer are all
        // removed. The stream always completes and never errors from here.
        return Completable.defer(() -> Completable.create(completableSubscriber -> {
            IssueList kiosk = this.currentKiosk;
            if (kiosk != null) {
                Iterator<ChannelList> iterator = kiosk.getPublications().iterator();
                while (iterator.hasNext()) {
                    for (Issue issue : iterator.next().getIssues()) {
                        if (!(this.purchasesManager.isPurchased(issue) && this.purchasesManager.isSubscribed(issue))) {
                            this.issueContentManager.deleteContent(issue);
                            String issueId = issue.getId();
                            if (this.bookmarkManager != null) {
                                this.bookmarkManager.deleteByContentId(issueId);
                            }
                            if (this.softBookmarkManager != null) {
                                this.softBookmarkManager.removeSoftBookmark(issueId);
                                // The last opened issue id is read blocking and only cleared when
                                // it names this issue; the clear is subscribed without waiting for
                                // it.
                                String softBookmark = this.softBookmarkManager.getLastIssueId().toBlocking().first();
                                if (softBookmark != null && issueId != null && softBookmark.equals(issueId)) {
                                    this.softBookmarkManager.clearLastIssueId().subscribe();
                                }
                            }
                        }
                    }
                }
            }
            completableSubscriber.onCompleted();
        }));
    }

    /**
     * Tags are sent only when category selection is enabled and tags were saved: saved
     * "news,sport" gives {"tags": "news,sport"}, and otherwise the map is empty and the kiosk
     * request has no extra parameters.
     */
    final Map<String, String> buildKioskQueryParams() {
        Map<String, String> decodedUrlParams = new HashMap<>();
        if (this.configurationManager.isCategorySelectionEnabled()) {
            String selectedCategoryTags = this.persistentDataService.getString(R.string.pref_kiosk_selected_category_tags, null);
            if (selectedCategoryTags != null) {
                decodedUrlParams.put("tags", selectedCategoryTags);
            }
        }
        return decodedUrlParams;
    }

    private void notifyListenerState(KioskManagerListener listener) {
        // The order matters: a pending category choice wins, then loading when no kiosk exists
        // yet, then the current list, with onStarted added when a sync is running.
        if (this.categorySelectionStatus == CategorySelectionStatus.NEEDED) {
            listener.onCategorySelectionNeeded();
        } else if (this.currentKiosk == null) {
            listener.onKioskLoading();
        } else if (!this.kioskUpdating) {
            listener.onIssueReceived(this.currentKiosk);
        } else {
            listener.onIssueReceived(this.currentKiosk);
            listener.onStarted();
        }
    }

    private boolean deleteIssueContent(IssueBase issue) {
        // When the content manager removes nothing, bookmarks are left alone and false is
        // returned, so callers can tell whether anything was on disk.
        if (!this.issueContentManager.deleteContent(issue)) {
            return false;
        }
        String issueId = issue.getId();
        if (this.softBookmarkManager != null) {
            this.softBookmarkManager.removeSoftBookmark(issueId);
            // getLastIssueId is read blocking on the caller's thread; the last issue pointer is
            // cleared only when it names this issue.
            String softBookmark = this.softBookmarkManager.getLastIssueId().toBlocking().first();
            if (softBookmark != null && issueId != null && softBookmark.equals(issueId)) {
                this.softBookmarkManager.clearLastIssueId().subscribe();
            }
        }
        if (this.bookmarkManager != null) {
            this.bookmarkManager.deleteByContentId(issueId);
            return true;
        }
        return true;
    }

    private Observable<CategorySelectionStatus> createCategorySelectionObservable() {
        // An existing selection answers DONE even if categories.xml is missing; otherwise a
        // categories.xml resource answers NEEDED; with selection disabled, or neither present, the
        // answer is NOT_NEEDED.
        return Observable.defer(() -> {
            if (this.configurationManager.isCategorySelectionEnabled()) {
                boolean categorySelected = this.persistentDataService.contains(R.string.pref_kiosk_selected_category_identifier);
                AppResourcesManager resourcesManager = this.kioskContext.getAppResourcesManager();
                boolean hasCategories = resourcesManager != null && resourcesManager.hasResource("categories.xml");
                if (categorySelected) {
                    return Observable.just(CategorySelectionStatus.DONE);
                }
                if (hasCategories) {
                    return Observable.just(CategorySelectionStatus.NEEDED);
                }
            }
            return Observable.just(CategorySelectionStatus.NOT_NEEDED);
        });
    }

    final void notifySyncStarted() {
        // The notify methods iterate over a fresh copy and skip null entries, so a listener that
        // removes itself during its callback does not affect the current loop.
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskManagerListener listener = (KioskManagerListener) it.next();
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    final void notifySyncFinished() {
        // Called from both the online and the offline FINISHED paths, always on the main thread.
        logger.debug("notifyKioskSyncFinished");
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskManagerListener listener = (KioskManagerListener) it.next();
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Reached from the sync ERROR branch and from the offline first-sync path.
     */
    private void notifyError(KioskManager.ErrorType errorType, Exception e) {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskManagerListener listener = (KioskManagerListener) it.next();
            if (listener != null) {
                listener.onError(errorType, e);
            }
        }
    }

    /**
     * A category change is announced as onKioskLoading, because the current list no longer matches
     * the selection until the next sync.
     */
    private void notifyCategoriesChanged() {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskManagerListener listener = (KioskManagerListener) it.next();
            if (listener != null) {
                listener.onKioskLoading();
            }
        }
    }

    final void notifyKioskAvailable() {
        // currentKiosk is read once so every listener gets the same list even if it changes during
        // the loop.
        IssueList issueList = this.currentKiosk;
        for (KioskManagerListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                listener.onIssueReceived(issueList);
            }
        }
    }

    /**
     * Called only after an online sync finishes while the status is NEEDED.
     */
    final void notifyCategorySelectionNeeded() {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskManagerListener listener = (KioskManagerListener) it.next();
            if (listener != null) {
                listener.onCategorySelectionNeeded();
            }
        }
    }

    /**
     * Moves still valid issue content of the old storage layout into the issue content manager
     * and deletes the old issue directories.
     */
    private Observable<Void> migrateLegacyContent(IssueList kiosk) {
        // Scans the top-level folders of the external files dir, except content and bookmarks, and
        // treats each subfolder name as a remote issue id. A subfolder is migrated only if that
        // issue is in the new kiosk, its stored version equals the issue version, and it holds
        // files. For example, folder 1234 with "1234_version" = 3 and issue version 3 is migrated;
        // with version 2 it is only deleted. Every scanned folder is deleted afterwards, whether
        // migrated or not.
        return Observable.create(subscriber -> {
            try {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
                org.apache.commons.io.filefilter.IOFileFilter directoryFilter = org.apache.commons.io.filefilter.FileFilterUtils.and(org.apache.commons.io.filefilter.FileFilterUtils.directoryFileFilter(),
                        org.apache.commons.io.filefilter.FileFilterUtils.and(org.apache.commons.io.filefilter.FileFilterUtils.notFileFilter(org.apache.commons.io.filefilter.FileFilterUtils.nameFileFilter("content")),
                        org.apache.commons.io.filefilter.FileFilterUtils.notFileFilter(org.apache.commons.io.filefilter.FileFilterUtils.nameFileFilter("bookmarks"))));
                File[] directories = this.context.getExternalFilesDir(null).listFiles((FileFilter) directoryFilter);
                if (directories != null) {
                    for (File directory : directories) {
                        File[] issueDirectories = directory.listFiles((FileFilter) org.apache.commons.io.filefilter.FileFilterUtils.directoryFileFilter());
                        if (issueDirectories != null) {
                            for (File issueDirectory : issueDirectories) {
                                String name = issueDirectory.getName();
                                IssueBase issue = KioskIssueLookup.findIssue(kiosk, name);
                                boolean issueFound = issue != null;
                                // A missing version preference reads as -1.
                                int storedVersion = defaultSharedPreferences.getInt(getVersionKey(name), -1);
                                boolean versionMatches = issueFound && storedVersion == issue.getVersion();
                                boolean hasFiles = issueDirectory.list().length > 0;
                                if (versionMatches && hasFiles) {
                                    logger.debug("Migrate old issue content");
                                    this.issueContentManager.migrateContent(issue, issueDirectory);
                                }
                                logger.debug("Delete old issue directory: {}", issueDirectory);
                                if (!org.apache.commons.io.FileUtils.deleteQuietly(issueDirectory)) {
                                    logger.warn("Could not delete directory: {}", issueDirectory);
                                }
                            }
                            // The parent folder is only deleted when its listing succeeded.
                            if (!org.apache.commons.io.FileUtils.deleteQuietly(directory)) {
                                logger.warn("Could not delete directory: {}", directory);
                            }
                        }
                    }
                }
                // One null item is emitted so the blocking first() in the sync returns; failures
                // go to onError and are rethrown there.
                subscriber.onNext(null);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    private String getVersionKey(@Nonnull String remoteId) {
        // Remote id "1234" gives the preference key "1234_version".
        return remoteId.concat("_version");
    }

    private void syncIssueStates() {
        // With no kiosk loaded the walk is empty and only IssueSyncSubscriber is notified.
        Observable<ChannelList> channelObservable = this.currentKiosk != null ? Observable.from(this.currentKiosk.getPublications()) : Observable.empty();
        // Every downloaded issue of the current kiosk has its full and preview content removed on
        // an IO thread without IssueDeletedEvent, and IssueSyncSubscriber gets the results on the
        // main thread.
        channelObservable.flatMap(channel -> Observable.from(channel.getIssues())).filter(this.issueContentManager::isDownloaded).doOnNext(issue -> deleteIssue(issue, true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new IssueSyncSubscriber(this));
    }

    public boolean isKioskUpdating() {
        return this.kioskUpdating;
    }

    public void removeContent(ContentPackage contentPackage) {
        // Removes only the file for this package's version, by content id and version, rather than
        // all content of the issue.
        this.issueContentManager.deleteContentFile(contentPackage.getId(), contentPackage.getVersion());
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void downloadContent(String issueRemoteId, int contentVersion) {
        // The remote id is resolved against currentKiosk, so this depends on a kiosk having been
        // loaded.
        this.issueContentManager.startDownload(KioskIssueLookup.findIssue(this.currentKiosk, issueRemoteId));
    }

    public void updateLastSyncTime() {
        // Called when a kiosk becomes available and during logout; the persisted sync time is
        // written separately.
        this.lastSyncTime = System.currentTimeMillis();
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }
}
