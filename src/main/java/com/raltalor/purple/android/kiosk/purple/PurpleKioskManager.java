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
import com.raltalor.purple.android.app.purple.StringResources;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskListener;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskManager$ErrorType;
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
import com.raltalor.purple.android.kiosk.purple.model.entities.Article;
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

public class PurpleKioskManager implements ActionUrlHandler, AppMenuEntryFilter, ContentManagerListener, KioskManager {
    static final Logger logger = LoggerFactory.getLogger(PurpleKioskManager.class);
    final ActionUrlManager actionUrlManager;
    final AppMenuManager appMenuManager;
    final BookmarkManager bookmarkManager;
    CategorySelectionStatus categorySelectionStatus;
    final ConnectivityService connectivityService;
    final KioskConfigurationManager configurationManager;
    final Context context;
    IssueList currentKiosk;
    final EntitlementManager entitlementManager;
    private final EventBus eventBus;
    final KioskFragmentFactory fragmentFactory;
    final IssueContentManager issueContentManager;
    @Nullable
    final SoftBookmarkManager softBookmarkManager;
    final KioskAPI kioskApi;
    boolean kioskUpdating;
    final PersistentDataService persistentDataService;
    final KioskPurchasesManager purchasesManager;
    private final KioskRepository kioskRepository;
    final KioskContext kioskContext;
    final KioskSynchronizationStrategy synchronizationStrategy;
    private final KioskTrackingService trackingService;
    private final Set<KioskListener> kioskListeners = new CopyOnWriteArraySet<>();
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
        this.issueContentManager.addListener(this);
        appMenuManager.addEntryFilter(this);
        actionUrlManager.addActionUrlHandler(this);
        this.trackingService = this.kioskContext.getTrackingService();
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState previousState, DownloadState newState, Object data) {
        String publicationId = contentPackage.getId();
        String remoteId = ComposerConnectKeys.toRemoteId(publicationId);
        IssueBase issue = KioskIssueLookup.findIssue(this.currentKiosk, remoteId);
        if (issue != null) {
            switch (newState) {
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
                        Issue fullIssue2 = (Issue) issue;
                        if (this.trackingService != null) {
                            this.trackingService.trackEvent(new IssueDownloadedEvent(fullIssue2));
                        }
                        deleteIssueContent(fullIssue2.getPreviewIssue());
                        return;
                    }
                case FAILED:
                    if (this.trackingService != null) {
                        this.trackingService.trackEvent(new IssueDownloadFailedEvent(issue));
                        return;
                    }
                    return;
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
                default:
                    return;
            }
        }
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onContentVersionDeleted(String s, int i) {
    }

    @Override // com.raltalor.purple.android.content.ContentManagerListener
    public void onContentDeleted(String s) {
    }

    @Override // com.raltalor.purple.android.app.menu.AppMenuEntryFilter
    public boolean isEntryHidden(AppMenuEntry entry) {
        if ("purple://kiosk/subscriptions/open".equals(entry.getUrl())) {
            boolean isSingleIssueApp = this.configurationManager.getAppType() == AppType.SINGLE_ISSUE;
            boolean accessToSubscriptions = this.configurationManager.hasSubscriptionAccess();
            boolean canPurchaseSubscriptions = false;
            if (this.configurationManager.isPurchaseEnabled() && !this.configurationManager.isSubscriptionPurchaseDisabled()) {
                canPurchaseSubscriptions = true;
            }
            List<Article> articles = this.kioskRepository.getArticles().filter(article -> !article.isHidden()).toList().toBlocking().a(Collections.emptyList());
            boolean hasFeaturedArticles = !articles.isEmpty();
            return isSingleIssueApp || (!accessToSubscriptions && !hasFeaturedArticles && !canPurchaseSubscriptions);
        }
        return false;
    }

    @Override // com.raltalor.purple.android.app.ActionUrlHandler
    public boolean handleActionUrl(Uri uri) {
        String url = uri.toString();
        if (PATTERN_KIOSK_ENTITLEMENT_LOGIN.matcher(url).matches()) {
            String subscriber = uri.getQueryParameter("login_name");
            String token = uri.getQueryParameter("token");
            String userRoles = uri.getQueryParameter("roles");
            String successUrl = uri.getQueryParameter("success_url");
            if (!TextUtils.isEmpty(subscriber)) {
                this.entitlementManager.setLoginName(subscriber);
            }
            this.entitlementManager.setCredentials(token, subscriber);
            UserManager userManager = this.kioskContext.getUserManager();
            if (userManager != null) {
                Iterable<String> roles = com.google.common.base.av.a(",").a().b(userRoles);
                userManager.setRoles(roles);
            }
            createSyncObservable().subscribeOn(rx.g.a_2.d()).observeOn(rx.a.b.a_2.a()).subscribe(new LoginSubscriber(this, successUrl));
            return true;
        } else if (!PATTERN_KIOSK_ENTITLEMENT_LOGOUT.matcher(url).matches()) {
            return false;
        } else {
            final String successUrl2 = uri.getQueryParameter("success_url");
            Completable.fromAction(() -> {
                this.entitlementManager.logout().onErrorResumeNext(throwable -> Observable.empty()).toBlocking().b();
                updateLastSyncTime();
                this.purchasesManager.reset();
                logoutAsync().onErrorResumeNext(throwable -> Completable.complete()).toObservable().toBlocking().b();
            }).subscribeOn(rx.g.a_2.d()).observeOn(rx.a.b.a_2.a()).subscribe(new LogoutSubscriber(this, successUrl2));
            return true;
        }
    }

    public void loadKioskAndCategoryStatus() {
        Observable<IssueList> issueListObs = this.kioskRepository.getKiosk();
        Observable.zip(createCategorySelectionObservable(), issueListObs.defaultIfEmpty(null), Pair::create).subscribeOn(rx.g.a_2.d()).doOnNext(pair -> {
            IssueList second = pair.second;
            if (second != null) {
                KioskIssueLookup.index(second);
                this.purchasesManager.updatePurchases(second).toObservable().toBlocking().b();
                this.issueContentManager.updateKiosk(second);
            }
        }).toSingle().observeOn(rx.a.b.a_2.a()).subscribe(new LoadKioskSubscriber(this));
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void reload() {
        createSyncObservable().subscribeOn(rx.g.a_2.d()).observeOn(rx.a.b.a_2.a()).subscribe();
    }

    @CheckReturnValue
    public Observable<KioskSyncEvent> createSyncObservable() {
        return Observable.defer(() -> {
            // No kiosk has been synchronized before
            boolean firstSync = this.persistentDataService.getLong("PURPLE_KIOSK_LAST_SYNC", 0L) == 0L;
            Observable<KioskSyncEvent> observable;
            if (this.connectivityService.isConnected()) {
                observable = !this.kioskUpdating
                        ? Observable.<KioskSyncEvent>create(subscriber -> {
                            try {
                                logger.debug("Kiosk update started");
                                this.kioskUpdating = true;
                                String appType = this.context.getResources().getString(StringResources.app_type);
                                if (!AppType.SINGLE_ISSUE.equals(AppType.fromString(appType))) {
                                    this.issueContentManager.prepareForSync();
                                }
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(KioskSyncEvent.started());
                                }
                                Map<String, String> queryParams = buildKioskQueryParams();
                                Response<KioskDto> response = this.kioskApi.getKiosk(queryParams).execute();
                                if (response.isSuccessful()) {
                                    IssueList kiosk = KioskMapper.toIssueList(response.body());
                                    KioskIssueLookup.index(kiosk);
                                    this.issueContentManager.updateKiosk(kiosk);
                                    this.purchasesManager.updatePurchases(kiosk).toObservable().toBlocking().b();
                                    if (firstSync) {
                                        migrateLegacyContent(kiosk).toBlocking().a();
                                    }
                                    subscriber.onNext(KioskSyncEvent.kioskAvailable(kiosk));
                                    Observable<ContentPackage> contentPackages = this.synchronizationStrategy.getIssuesToDownload(kiosk).flatMap(new IssueContentPackageFunc(this));
                                    contentPackages.doOnNext(this.issueContentManager::startDownload).toList().toBlocking().b();
                                    subscriber.onNext(KioskSyncEvent.finished());
                                    subscriber.onCompleted();
                                    logger.debug("Kiosk update finished: success");
                                } else {
                                    Exception e = new Exception(String.format("Could not load remoteKiosk: %s", Integer.valueOf(response.code())));
                                    subscriber.onNext(KioskSyncEvent.error(KioskManager$ErrorType.OTHER, e));
                                    subscriber.onCompleted();
                                    logger.debug("Kiosk update finished: failed: {}", e.getMessage());
                                }
                            } catch (Exception e) {
                                logger.debug("Kiosk update finished: error: {}", e.getMessage());
                                subscriber.onNext(KioskSyncEvent.error(KioskManager$ErrorType.OTHER, e));
                                subscriber.onCompleted();
                            }
                        }).observeOn(rx.a.b.a_2.a()).doOnNext(event -> {
                            switch (event.getType()) {
                                case KIOSK_AVAILABLE:
                                    this.currentKiosk = event.getKiosk();
                                    updateLastSyncTime();
                                    notifyKioskAvailable();
                                    this.appMenuManager.updateMenu();
                                    break;
                                case ERROR:
                                    this.kioskUpdating = false;
                                    notifyError(event.getErrorType(), event.getException());
                                    break;
                                case STARTED:
                                    notifySyncStarted();
                                    break;
                                case FINISHED:
                                    this.persistentDataService.putLong("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
                                    this.kioskUpdating = false;
                                    notifySyncFinished();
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
                Exception e = new Exception("No kiosk available and not online");
                observable = Observable.just(KioskSyncEvent.error(KioskManager$ErrorType.NO_CONNECTION, e))
                        .observeOn(rx.a.b.a_2.a()).doOnNext(event -> notifyError(event.getErrorType(), event.getException()));
            } else {
                observable = Observable.just(KioskSyncEvent.finished()).observeOn(rx.a.b.a_2.a()).doOnNext(event -> {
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
        return lastSync < now - maxAge;
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public IssueList getCurrentIssue() {
        return this.currentKiosk;
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void addListener(KioskListener listener) {
        this.kioskListeners.add(listener);
        notifyListenerState(listener);
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void removeListener(KioskListener listener) {
        this.kioskListeners.remove(listener);
    }

    public boolean deleteIssue(Issue issue) {
        return deleteIssue(issue, false);
    }

    public boolean deleteIssue(Issue issue, boolean isForUpdate) {
        boolean fullIssueContentDeleted = deleteIssueContent(issue);
        boolean previewSuccess = deleteIssueContent(issue.getPreviewIssue());
        if (!isForUpdate) {
            this.eventBus.post(new IssueDeletedEvent(issue.getId()));
        }
        return fullIssueContentDeleted || previewSuccess;
    }

    public void saveCategorySelection(String categoryName, String tags) {
        this.persistentDataService.putString(StringResources.pref_kiosk_selected_category_identifier, categoryName);
        this.persistentDataService.putString(StringResources.pref_kiosk_selected_category_tags, tags);
        this.categorySelectionStatus = CategorySelectionStatus.DONE;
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
        return Completable.defer(() -> Completable.create(completableSubscriber -> {
            IssueList kiosk = this.currentKiosk;
            if (kiosk != null) {
                Iterator<ChannelList> iterator = kiosk.getChannels().iterator();
                while (iterator.hasNext()) {
                    for (Issue issue : iterator.next().getIssues()) {
                        if (!this.purchasesManager.hasAccess(issue)) {
                            this.issueContentManager.deleteContent(issue);
                            String issueId = issue.getRemoteId();
                            if (this.bookmarkManager != null) {
                                this.bookmarkManager.removeBookmarks(issueId);
                            }
                            if (this.softBookmarkManager != null) {
                                this.softBookmarkManager.removeSoftBookmark(issueId);
                                String softBookmark = (String) this.softBookmarkManager.getLastIssueId().toBlocking().a();
                                if (softBookmark != null && issueId != null && softBookmark.equals(issueId)) {
                                    this.softBookmarkManager.clearLastIssueId().subscribe();
                                }
                            }
                        }
                    }
                }
            }
            completableSubscriber.b();
        }));
    }

    final Map<String, String> buildKioskQueryParams() {
        Map<String, String> decodedUrlParams = new HashMap<>();
        if (this.configurationManager.isCategorySelectionEnabled()) {
            String selectedCategoryTags = this.persistentDataService.getString(StringResources.pref_kiosk_selected_category_tags, null);
            if (selectedCategoryTags != null) {
                decodedUrlParams.put("tags", selectedCategoryTags);
            }
        }
        return decodedUrlParams;
    }

    private void notifyListenerState(KioskListener listener) {
        if (this.categorySelectionStatus == CategorySelectionStatus.NEEDED) {
            listener.onCategorySelectionNeeded();
        } else if (this.currentKiosk == null) {
            listener.onKioskNotLoaded();
        } else if (!this.kioskUpdating) {
            listener.onKioskAvailable(this.currentKiosk);
        } else {
            listener.onKioskAvailable(this.currentKiosk);
            listener.onKioskSyncStarted();
        }
    }

    private boolean deleteIssueContent(IssueBase issue) {
        if (!this.issueContentManager.deleteContent(issue)) {
            return false;
        }
        String issueId = issue.getRemoteId();
        if (this.softBookmarkManager != null) {
            this.softBookmarkManager.removeSoftBookmark(issueId);
            String softBookmark = (String) this.softBookmarkManager.getLastIssueId().toBlocking().a();
            if (softBookmark != null && issueId != null && softBookmark.equals(issueId)) {
                this.softBookmarkManager.clearLastIssueId().subscribe();
            }
        }
        if (this.bookmarkManager != null) {
            this.bookmarkManager.removeBookmarks(issueId);
            return true;
        }
        return true;
    }

    private Observable<CategorySelectionStatus> createCategorySelectionObservable() {
        return Observable.defer(() -> {
            if (this.configurationManager.isCategorySelectionEnabled()) {
                boolean categorySelected = this.persistentDataService.contains(StringResources.pref_kiosk_selected_category_identifier);
                AppResourcesManager resourcesManager = this.kioskContext.getAppResourcesManager();
                boolean hasCategories = resourcesManager != null && resourcesManager.hasFile("categories.xml");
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
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener listener = (KioskListener) it.next();
            if (listener != null) {
                listener.onKioskSyncStarted();
            }
        }
    }

    final void notifySyncFinished() {
        logger.debug("notifyKioskSyncFinished");
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener listener = (KioskListener) it.next();
            if (listener != null) {
                listener.onKioskSyncFinished();
            }
        }
    }

    private void notifyError(KioskManager$ErrorType errorType, Exception e) {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener listener = (KioskListener) it.next();
            if (listener != null) {
                listener.onKioskError(errorType, e);
            }
        }
    }

    private void notifyCategoriesChanged() {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener listener = (KioskListener) it.next();
            if (listener != null) {
                listener.onKioskNotLoaded();
            }
        }
    }

    final void notifyKioskAvailable() {
        IssueList issueList = this.currentKiosk;
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                listener.onKioskAvailable(issueList);
            }
        }
    }

    final void notifyCategorySelectionNeeded() {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener listener = (KioskListener) it.next();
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
        return Observable.create(subscriber -> {
            try {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
                org.apache.commons.io.a.g directoryFilter = org.apache.commons.io.a.f.a(org.apache.commons.io.a.f.a(),
                        org.apache.commons.io.a.f.a(org.apache.commons.io.a.f.a(org.apache.commons.io.a.f.a("content")),
                        org.apache.commons.io.a.f.a(org.apache.commons.io.a.f.a("bookmarks"))));
                File[] directories = this.context.getExternalFilesDir(null).listFiles((FileFilter) directoryFilter);
                if (directories != null) {
                    for (File directory : directories) {
                        File[] issueDirectories = directory.listFiles((FileFilter) org.apache.commons.io.a.f.a());
                        if (issueDirectories != null) {
                            for (File issueDirectory : issueDirectories) {
                                String name = issueDirectory.getName();
                                IssueBase issue = KioskIssueLookup.findIssue(kiosk, name);
                                boolean issueFound = issue != null;
                                int storedVersion = defaultSharedPreferences.getInt(getVersionKey(name), -1);
                                boolean versionMatches = issueFound && storedVersion == issue.getVersion();
                                boolean hasFiles = issueDirectory.list().length > 0;
                                if (versionMatches && hasFiles) {
                                    logger.debug("Migrate old issue content");
                                    this.issueContentManager.migrateContent(issue, issueDirectory);
                                }
                                logger.debug("Delete old issue directory: {}", issueDirectory);
                                if (!org.apache.commons.io.c.b(issueDirectory)) {
                                    logger.warn("Could not delete directory: {}", issueDirectory);
                                }
                            }
                            if (!org.apache.commons.io.c.b(directory)) {
                                logger.warn("Could not delete directory: {}", directory);
                            }
                        }
                    }
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    private String getVersionKey(@Nonnull String remoteId) {
        return remoteId.concat("_version");
    }

    private void syncIssueStates() {
        Observable<ChannelList> channelObservable = this.currentKiosk != null ? Observable.from(this.currentKiosk.getChannels()) : Observable.empty();
        channelObservable.flatMap(channel -> Observable.from(channel.getIssues())).filter(Issue::isDownloaded).doOnNext(issue -> deleteIssue(issue, true)).subscribeOn(rx.g.a_2.d()).observeOn(rx.a.b.a_2.a()).subscribe(new IssueSyncSubscriber(this));
    }

    public boolean isKioskUpdating() {
        return this.kioskUpdating;
    }

    public void removeContent(ContentPackage contentPackage) {
        this.issueContentManager.startDownload(contentPackage);
    }

    @Override // com.raltalor.purple.android.kiosk.KioskManager
    public void downloadContent(String issueRemoteId, int contentVersion) {
        this.issueContentManager.deleteContentFile(issueRemoteId, contentVersion);
    }

    public void updateLastSyncTime() {
        this.lastSyncTime = System.currentTimeMillis();
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }
}
