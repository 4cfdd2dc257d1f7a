/*
 * Builds the Dagger object graph that injects this context's own managers, runs the kiosk's
 * start-up work off the main thread, and then serves as handler for several app hooks. Start-up
 * registers it as push listener, action-URL handler and app-menu filter, and for single-issue apps
 * also as kiosk-manager listener. Action URLs are matched against pattern constants and routed to
 * fragments, purchases or the issue-opening helpers. Those helpers look issues up in the kiosk
 * manager's current issue list, check subscription, download and purchase state, and end in
 * openContent, a preview or a not-found dialog. A type-0 push posts a NewContentEvent on the event
 * bus, and a dead event wrapping it leads to a new-content notification.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.otto.DeadEvent;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ContentAccessHandler;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.AppMenuEntryFilter;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.DefaultAndroidApplicationModule;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.commons.util.DeviceUtils;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.util.ImageLoaderOptions;
import com.raltalor.purple.android.kiosk.BaseKioskFragment;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskCallback;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskManagerListener;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.PushListener;
import com.raltalor.purple.android.kiosk.PushManager;
import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueNotFoundEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssuePreviewOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.categories.KioskCategoryChooserDialogFragment;
import com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFeedFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.navigation.NavigationToIssuePreviewAction;
import com.raltalor.purple.android.presenter.PresenterActivity;

import dagger.ObjectGraph;

import de.psdev.asyncotto.EventBus;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.stabbedandroid.Injector;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PurpleKioskContext extends KioskContext implements ActionUrlHandler, ContentAccessHandler, AppMenuEntryFilter, OnDialogFragmentListener,
    KioskManagerListener, PushListener, Injector {

    static final Logger LOG = LoggerFactory.getLogger(PurpleKioskContext.class);

    /**
     * Notification channel id, used both to create the channel on Android O and later and to build
     * the notification, so the two uses must stay equal.
     */
    private static final String NEW_CONTENT_CHANNEL_ID = "new_content";

    /**
     * Cached license notices; null until the first getLicenseNotices call fills it.
     */
    private Collection<Notice> licenseNotices;

    @Inject
    EventBus eventBus;

    @Inject
    KioskConfigurationManager configurationManager;

    @Inject
    EntitlementManager entitlementManager;

    @Inject
    IssueContentManager issueContentManager;

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    PurpleKioskManager kioskManager;

    @Inject
    PersistentDataService persistentDataService;

    @Inject
    KioskFragmentFactory fragmentFactory;

    @Inject
    SecurePersistentDataService securePersistentDataService;

    @Inject
    KioskRepository repository;

    /**
     * Set in onAppStarted. injectObject and getObjectGraph depend on it having been set.
     */
    protected ObjectGraph objectGraph;

    /**
     * One subscriber instance, so the register in onIntentReceived and the unregister in
     * onBusEvent act on the same object.
     */
    private final BusSubscriber busSubscriber = new BusSubscriber(this);

    public PurpleKioskContext(Application application) {
        super(application);
    }

    @Override
    public void onAppStarted() {
        // Injection happens first, so every @Inject field is set before the content-access
        // delegate is attached to this context.
        objectGraph = createObjectGraph();
        objectGraph.inject(this);

        if (this.contentAccessCheckDelegate != null) {
            this.contentAccessCheckDelegate.attach(this);
        }
    }

    @Override
    public void startLifecycleDelegate(final KioskCallback callback) {
        // isReady and isStarted are shared with StartupCallback. onComplete below fires only if
        // isStarted is set by the time the background setup finishes.
        final AtomicBoolean isReady = new AtomicBoolean();
        final AtomicBoolean isStarted = new AtomicBoolean();

        // StartupCallback wraps the caller's callback and shares the two flags with it. The
        // superclass receives this wrapped callback, not the original.
        final KioskCallback extendedKioskCallback = new StartupCallback(this, isStarted, isReady, callback);

        super.startLifecycleDelegate(extendedKioskCallback);

        // Setup runs on an IO thread in a fixed order. Secure storage is initialized with the
        // package name first, then the image cache, then the kiosk and category status load. Only
        // after that is this context registered with the optional managers, each of which may be
        // null.
        Completable.fromAction(() -> {
            securePersistentDataService.initialize(application.getPackageName());
            initImageCache(application);
            kioskManager.loadKioskAndCategoryStatus();
            if (pushManager != null) {
                pushManager.registerPushListener(this);
            }
            if (actionUrlManager != null) {
                actionUrlManager.addActionUrlHandler(this);
            }
            if (appMenuManager != null) {
                appMenuManager.addEntryFilter(this);
            }
            // Only single-issue apps register as kiosk-manager listener; onFinished in this class
            // acts only for that app type anyway.
            if (getAppType() == AppType.SINGLE_ISSUE) {
                kioskManager.addListener(this);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            if (isStarted.get()) {
                callback.onComplete();
            }
        }, throwable -> {
            // An exception in any setup step skips the remaining steps. It reaches the original
            // callback as onError, with the throwable as cause.
            LOG.warn("Error during onCreate: {}", throwable.getMessage());
            callback.onError(new Exception(throwable));
        });
    }

    @Override
    public String getAppId() {
        return "PurpleKiosk";
    }

    @Override
    public Map<String, String> getExtraParameters() {
        Map<String, String> map = new HashMap<>();
        // The single Kiosk entry combines two string resources. For example, a version of 2.1 and
        // an scm version of abc123 give "2.1 (abc123)".
        map.put("Kiosk", String.format("%s (%s)", application.getString(R.string.purple_kiosk_version), application.getString(R.string.purple_kiosk_scm_version)));
        return map;
    }

    @Override
    public Collection<Notice> getLicenseNotices() {
        // Built once on the first call from three raw resources, concatenated in the order base,
        // purple API, purple. Later calls reuse the stored copy.
        if (licenseNotices == null) {
            Resources resources = application.getResources();
            licenseNotices = ImmutableList.copyOf(Iterables.concat(loadLicenseNotices(resources, R.raw.licenses_kiosk_base), loadLicenseNotices(resources, R.raw.licenses_kiosk_purple_api), loadLicenseNotices(resources, R.raw.licenses_kiosk_purple)));
        }
        return Collections.unmodifiableCollection(licenseNotices);
    }

    @Override
    public Class<? extends BaseKioskFragment> getKioskFragmentClass() {
        try {
            // An IllegalArgumentException thrown while resolving the app type is rethrown as
            // IllegalStateException. Every type other than SINGLE_ISSUE maps to
            // PurpleKioskFragment.
            AppType appType = getAppType();
            switch (appType) {
                case SINGLE_ISSUE:
                    return PurpleSingleIssueKioskFragment.class;
                default:
                    return PurpleKioskFragment.class;
            }
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Unknown app type", e);
        }
    }

    @Override
    public void injectObject(Object object) {
        // Needs onAppStarted to have run first; before that objectGraph is null.
        objectGraph.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        Bundle extras = intent.getExtras();
        // The push type arrives as a string, and both a missing key and an unparsable value end up
        // as -1. For example, "0" selects the new-content case, while "abc" becomes -1 and is
        // ignored.
        String typeString = extras.getString(PushManager.KEY_TYPE, "-1");
        Integer type = DeviceUtils.parseIntOrDefault(typeString, -1);
        switch (type) {
            case 0:
                // busSubscriber is registered before the event is posted. onBusEvent unregisters
                // it again when a DeadEvent arrives.
                eventBus.register(busSubscriber);
                eventBus.post(new NewContentEvent());
                break;
            // other push messages are discarded
        }
    }

    @Override
    public boolean handleActionUrl(Uri uri) {
        // Every matcher is built up front from the full URI string. Which ones are consulted
        // depends on the branch taken below.
        String uriString = uri.toString();
        Matcher openMatcher = PATTERN_OPEN_ISSUE.matcher(uriString);
        Matcher openPageMatcher = PATTERN_OPEN_ISSUE_AND_PAGE.matcher(uriString);
        Matcher openExternalMatcher = PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID.matcher(uriString);

        Matcher detailsMatcher = PATTERN_OPEN_ISSUE_DETAIL.matcher(uriString);

        Matcher purchaseMatcher = PATTERN_PURCHASE.matcher(uriString);

        boolean isFeedEnabled = this.configurationManager.isChannelFeedEnabled();
        boolean isEntitlementEnabled = this.configurationManager.isEntitlementEnabled();

        // Single-issue apps skip all kiosk actions and can only reach the issue-opening branches.
        boolean hasKiosk = getAppType() != AppType.SINGLE_ISSUE;
        Activity activity = getCurrentActivity();

        // kiosk actions
        if (hasKiosk) {
            // The checks run in this order and the first match wins. Each kiosk action returns
            // true once it has opened its fragment.
            if (PATTERN_OPEN_SUBSCRIPTIONS.matcher(uriString).matches()) {
                openFragment(fragmentFactory.createSubscriptionsFragment());
                return true;
            }
            if (isFeedEnabled && PATTERN_OPEN_CHANNEL_FEED.matcher(uriString).matches()) {
                openFragment(KioskChannelFeedFragment.newInstance());
                return true;
            }
            if (PATTERN_CHANGE_KIOSK_CATEGORY.matcher(uriString).matches()) {
                openFragment(KioskCategoryChooserDialogFragment.newInstance());
                return true;
            }
            if (PATTERN_ACTION_OPEN_KIOSK.matcher(uriString).matches()) {
                openFragment(KioskFragment.newInstance());
                return true;
            }
            // A details id that matches PATTERN_BY_ALIAS is treated as an alias, taken from its
            // first group. Anything else is treated as an issue id.
            if (detailsMatcher.matches()) {
                String detailsId = detailsMatcher.group(1);
                Matcher subMatcher = PATTERN_BY_ALIAS.matcher(detailsId);
                if (subMatcher.matches()) {
                    String alias = subMatcher.group(1);
                    openIssueDetailsByAlias(alias);
                } else {
                    openIssueDetails(detailsId);
                }
                return true;
            }
            // The URL counts as handled even when no activity is available and the purchase is
            // only logged.
            if (purchaseMatcher.matches()) {
                String productId = purchaseMatcher.group(1);
                if (activity != null) {
                    purchasesManager.purchaseProduct(activity, productId);
                } else {
                    LOG.warn("No activity available for purchase: {}", productId);
                }
                return true;
            }

            if (isEntitlementEnabled && PATTERN_KIOSK_ENTITLEMENT_OPEN.matcher(uriString).matches()) {
                openFragment(fragmentFactory.createLoginFragment(LoginMode.MANUAL_LOGIN));
                return true;
            }

        }

        // The external-id branch is tried before the plain open-issue branch, so a URI matching
        // both is handled as an external id.
        if (openExternalMatcher.matches()) {
            String id = openExternalMatcher.group(1);
            Issue issue = KioskIssueLookup.findIssueByExternalId(kioskManager.getCurrentIssue(), id);
            if (issue != null) {
                // A downloaded or accessible issue opens directly; otherwise the kiosk shows its
                // preview.
                if (issueContentManager.isDownloaded(issue) || KioskIssueLookup.isAccessible(issue)) {
                    openIssueBundle(issue, null);
                } else {
                    showIssuePreview(issue);
                }
            } else {
                // handle fallback url.
                String fallbackUrl = uri.getQueryParameter("fallback_url");
                // Without a fallback_url the URL is left unhandled. With target=_blank the
                // fallback opens outside the app and counts as handled even with no activity. Any
                // other target needs the current activity to be a TitleHost, or the URL stays
                // unhandled.
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    String target = uri.getQueryParameter("target");
                    if ("_blank".equals(target)) {
                        if (activity != null) {
                            ExternalIntentHelper.openUrl(activity, fallbackUrl);
                        } else {
                            LOG.warn("No activity available for open external url: {}", fallbackUrl);
                        }
                    } else {
                        if (activity instanceof TitleHost) {
                            TitleHost titleHost = (TitleHost) activity;
                            titleHost.openUrl(fallbackUrl);
                        } else {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        } else if (openMatcher.matches()) {
            String key;
            String fragment = uriString;
            // When the page pattern matches, its group supplies the key and the whole URI string
            // is passed on as the fragment argument. Otherwise the whole URI string is passed only
            // if the URI carries a #fragment, else null.
            if (openPageMatcher.matches()) {
                key = openPageMatcher.group(1);
            } else {
                key = openMatcher.group(1);
                String hash = uri.getFragment();
                if (TextUtils.isEmpty(hash)) {
                    fragment = null;
                }
            }
            Matcher subMatcher = PATTERN_BY_ALIAS.matcher(key);
            if (subMatcher.matches()) {
                String alias = subMatcher.group(1);
                openIssueByAlias(alias, fragment);
            } else if (!"current".equals(key)) {
                openIssueById(key, fragment);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // For single-issue apps, resuming a PresenterActivity reloads the kiosk at most once per
        // 24 hours. A last check 25 hours ago reloads; one 3 hours ago only logs. With no stored
        // timestamp the default 0 makes the gap huge, so the first such resume reloads.
        if (getAppType() == AppType.SINGLE_ISSUE && activity instanceof PresenterActivity) {
            // trigger repeating update check, if needed
            long lastCheckTimestamp = persistentDataService.getLong(R.string.pref_last_single_issue_kiosk_check, 0L);
            long timeSinceCheck = System.currentTimeMillis() - lastCheckTimestamp;
            LOG.debug("Millis since last check: {}, in minutes {}", timeSinceCheck, TimeUnit.MILLISECONDS.toMinutes(timeSinceCheck));
            if (timeSinceCheck > TimeUnit.HOURS.toMillis(24)) {
                // The timestamp is stored before reload is called, so the 24-hour window restarts
                // even if reload throws.
                persistentDataService.putLong(R.string.pref_last_single_issue_kiosk_check, System.currentTimeMillis());
                kioskManager.reload();
            } else {
                LOG.debug("Skipping update check, only {} millis elapsed since last check", timeSinceCheck);
            }
        }
    }

    /**
     * Of the listener callbacks in this class, onFinished is the only one with behavior.
     */
    @Override
    public void onStarted() {
        // do nothing
    }

    @Override
    public void onFinished() {
        if (getAppType() == AppType.SINGLE_ISSUE) {
            // when updating a single issue, we should show download dialog if the new version is available.
            if (getCurrentActivity() instanceof PresenterActivity) {
                // Queries on an IO thread and shows the dialog on the main thread. It takes the
                // first channel the repository emits and that channel's first issue. A channel
                // with no issues shows nothing.
                repository.observeChannels().take(1).subscribeOn(Schedulers.io()).flatMap(channel -> Observable.from(channel.getIssues()).take(1)).observeOn(AndroidSchedulers.mainThread()).subscribe(issue -> showUpdateDialog(issue));
            }
        }
    }

    @Override
    public void onError(KioskManager.ErrorType errorType, Exception e) {
        // do nothing
    }

    @Override
    public void onKioskLoading() {
        // do nothing
    }

    @Override
    public void onIssueReceived(@Nonnull IssueList issues) {
        // do nothing
    }

    @Override
    public void onCategorySelectionNeeded() {
        // do nothing
    }

    @Override
    public boolean isEntryHidden(AppMenuEntry appMenuEntry) {
        // Only three menu URLs can be hidden; any other entry stays visible. The feed entry hides
        // when the feed is off or the app is single-issue, and the kiosk entry hides for
        // single-issue apps. The category chooser hides unless it is enabled and categories.xml
        // exists among the app resources, so with no appResourcesManager it stays hidden.
        String url = appMenuEntry.getUrl();
        if ("purple://kiosk/feed/open".equals(url)) {
            return !this.configurationManager.isChannelFeedEnabled() || getAppType() == AppType.SINGLE_ISSUE;
        } else if ("purple://kiosk/open".equals(url)) {
            return getAppType() == AppType.SINGLE_ISSUE;
        } else if ("purple://kiosk/category/chooser/open".equals(url)) {
            boolean isCategoryChooserEnabled = this.configurationManager.isCategoryChooserEnabled();
            boolean isCategoriesXMLAvailable = false;
            if (appResourcesManager != null) {
                File categoriesXml = appResourcesManager.getResourceFile("categories.xml");
                isCategoriesXMLAvailable = categoriesXml != null && categoriesXml.exists();
            }
            return !isCategoryChooserEnabled || !isCategoriesXMLAvailable;
        }
        return false;
    }

    @Override
    public boolean isIssuePurchased(String issueKey) {
        // The incoming key is converted with ComposerConnectKeys.toIssueKey before the lookup. An
        // issue missing from the current list counts as not purchased.
        String realKey = ComposerConnectKeys.toIssueKey(issueKey);
        IssueBase base = KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), realKey);
        return base != null && purchasesManager.isPurchased(base);
    }

    @Override
    public void openPurchasedIssue(String issueKey) {
        String realKey = ComposerConnectKeys.toIssueKey(issueKey);
        IssueBase base = KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), realKey);
        // Only an Issue gets the paid-issue dialog; a PreviewIssue or an unknown key does nothing.
        // openIssueBundle also calls this for paid issues that are not purchased.
        if (base instanceof Issue) {
            openFragment(PaidIssueDialogFragment.newInstance((Issue) base, false));
        }
    }

    @Override
    public void onDialogResult(DialogFragment fragment, @OnDialogFragmentListener.DialogResult int resultCode) {
        // do nothing
    }

    protected void onBusEvent(DeadEvent event) {
        // busSubscriber is unregistered on every dead event, whatever it wraps. onIntentReceived
        // registers it again on the next type-0 push.
        Object object = event.event;
        eventBus.unregister(busSubscriber);
        if (object instanceof NewContentEvent) {
            showNewContentNotification();
        }
    }

    public KioskConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    @Override
    public IssueContentManager getIssueContentManager() {
        return issueContentManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first, then the purchases manager, which receives every
        // result whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        purchasesManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public KioskPurchasesManager getPurchasesManager() {
        return purchasesManager;
    }

    @Override
    public KioskManager getKioskManager() {
        return kioskManager;
    }

    public KioskFragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    @VisibleForTesting
    public static void initImageCache(Context context) {
        // Images are cached in a purpleKioskImageCache folder inside the app's cache directory,
        // created if missing, with no size limit. The resulting configuration initializes the
        // ImageLoaderHolder instance. Start-up calls this from the IO thread.
        File cacheDir = context.getCacheDir();
        File pageCacheDir = new File(cacheDir, "purpleKioskImageCache");
        if (!pageCacheDir.exists()) {
            pageCacheDir.mkdirs();
        }
        com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache diskCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(pageCacheDir);
        DisplayImageOptions options = ImageLoaderOptions.builder().build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).diskCache(diskCache).build();
        ImageLoaderHolder.getInstance().init(configuration);
    }

    protected AppType getAppType() {
        // Read from the app_type string resource on every call; the value is not cached.
        return AppType.fromString(application.getString(R.string.app_type));
    }

    @Nonnull
    @VisibleForTesting
    protected ObjectGraph createObjectGraph() {
        // Protected so a subclass or test can supply a different graph. onAppStarted injects this
        // object from whatever graph it returns.
        return ObjectGraph.create(new DefaultAndroidApplicationModule(application), new KioskBaseModule(this));
    }

    private void showNewContentNotification() {
        final Context applicationContext = application;
        // Channels are needed from Android O on. The channel is created before every notification,
        // which the platform accepts for an id that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applicationContext.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(NEW_CONTENT_CHANNEL_ID,
                applicationContext.getString(R.string.notification_channel_new_content_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, NEW_CONTENT_CHANNEL_ID);
        Intent notificationIntent = new Intent(applicationContext, fragmentActivityClass);
        notificationIntent.putExtra("EXTRA_REFRESH_KIOSK", true);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity, and
        // FLAG_UPDATE_CURRENT makes an existing pending intent carry the latest extras.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(applicationContext.getString(R.string.notification_new_content_available_android));
        builder.setSmallIcon(applicationContext.getApplicationInfo().icon);
        builder.setAutoCancel(true);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(applicationContext.getString(R.string.notification_tap_to_view_android)));
        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
        // Because the id is fixed, a newer notification replaces an older one instead of stacking.
        notificationManager.notify(R.id.kiosk_notification, notification);
    }

    private boolean openIssueById(String id, String fragment) {
        boolean result = false;
        IssueBase issueBase = KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), id);
        // An issue that exists but is not subscribed is handled like a missing one. A not-found
        // event is tracked, the dialog is shown, and false is returned.
        if (issueBase != null && purchasesManager.isSubscribed(issueBase)) {
            result = openIssueWithBundle(issueBase, fragment);
        } else {
            trackIssueNotFound(id);
            showIssueNotFoundDialog();
            LOG.warn("Issue with id {} could not be found for opening.", id);
        }
        return result;
    }

    private boolean openIssueByAlias(String alias, String fragment) {
        boolean result = false;
        // Unlike openIssueById, a failed alias lookup shows the dialog without tracking a
        // not-found event.
        IssueBase issueBase = KioskIssueLookup.findIssueBaseByAlias(kioskManager.getCurrentIssue(), alias);
        if (issueBase != null && purchasesManager.isSubscribed(issueBase)) {
            result = openIssueWithBundle(issueBase, fragment);
        } else {
            showIssueNotFoundDialog();
            LOG.warn("Issue with alias {} could not be found for opening.", alias);
        }
        return result;
    }

    private boolean openIssueWithBundle(IssueBase issueBase, String fragment) {
        boolean result = false;
        // A downloaded issue goes through openIssueBundle and its purchase check.
        if (issueContentManager.isDownloaded(issueBase)) {
            result = openIssueBundle(issueBase, fragment);
        } else {
            Issue issue = null;
            // A PreviewIssue is unwrapped to its Issue. Any other IssueBase type leaves issue
            // null and returns false.
            if (issueBase instanceof PreviewIssue) {
                issue = ((PreviewIssue) issueBase).getIssue();
            } else if (issueBase instanceof Issue) {
                issue = (Issue) issueBase;
            }
            if (issue != null) {

                // An issue that is not accessible shows its preview and still reports true.
                if (!KioskIssueLookup.isAccessible(issue)) {
                    showIssuePreview(issue);
                    return true;
                }

                // The purchased flag is passed as true here. openContent gets the id and name of
                // the original issueBase, which may be the PreviewIssue rather than the unwrapped
                // Issue.
                Bundle bundle = KioskIssueLookup.createAppArguments(issue, fragment, true);
                bundle.putBundle("EXTRA_CONTENT_METADATA", KioskIssueLookup.createContentMetadata(getMetadataManager().getMetadata(), issue));
                boolean isOpen = openContent(issueBase.getId(), null, issueBase.getName(), bundle);
                if (isOpen) {
                    // Tracking is skipped when no tracking service is present. result stays false
                    // if openContent reports failure.
                    KioskTrackingService service = getTrackingService();
                    if (service != null) {
                        service.trackEvent(new IssueOpenedEvent(issueBase));
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    private void showIssuePreview(Issue issue) {
        openFragment(KioskFragment.newInstance(new NavigationToIssuePreviewAction(issue)));
    }

    private void openIssueDetails(String detailsId) {
        IssueBase issueBase = KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), detailsId);
        // A PreviewIssue is unwrapped so its full Issue is previewed. An id that resolves to
        // nothing, or to another IssueBase type, is treated as not found.
        if (issueBase instanceof PreviewIssue) {
            issueBase = ((PreviewIssue) issueBase).getIssue();
        }
        if (issueBase instanceof Issue) {
            Issue issue = (Issue) issueBase;
            showIssuePreview(issue);
        } else {
            trackIssueNotFound(detailsId);
            showIssueNotFoundDialog();
            LOG.warn("Issue with id {} could not be found for opening issue details.", detailsId);
        }
    }

    private void openIssueDetailsByAlias(String alias) {
        IssueBase issueBase = KioskIssueLookup.findIssueBaseByAlias(kioskManager.getCurrentIssue(), alias);
        // Works like openIssueDetails but looks the issue up by alias and tracks no not-found
        // event.
        if (issueBase instanceof PreviewIssue) {
            issueBase = ((PreviewIssue) issueBase).getIssue();
        }
        if (issueBase instanceof Issue) {
            Issue issue = (Issue) issueBase;
            showIssuePreview(issue);
        } else {
            showIssueNotFoundDialog();
            LOG.warn("Issue with alias {} could not be found for opening issue details.", alias);
        }
    }

    private boolean openIssueBundle(IssueBase issueBase, String fragment) {
        // An unpaid issue opens whatever its purchase state. A paid issue opens only when
        // purchased; a paid, unpurchased one shows the purchase dialog and returns false.
        boolean isPaid = issueBase.isPaid();
        boolean isPurchased = purchasesManager.isPurchased(issueBase);
        boolean result;
        if (isPaid && !isPurchased) {
            openPurchasedIssue(issueBase.getId());
            result = false;
        } else {
            Bundle bundle;
            // An accessible Issue gets an issue bundle. Everything else, including an
            // PreviewIssue, gets a content bundle.
            if (issueBase instanceof Issue && KioskIssueLookup.isAccessible((Issue) issueBase)) {
                bundle = KioskIssueLookup.createAppArguments((Issue) issueBase, fragment, isPurchased);
            } else {
                bundle = KioskIssueLookup.createContentBundle(issueBase, null, fragment, isPurchased);
            }
            // Content metadata is attached whichever bundle was built.
            bundle.putBundle("EXTRA_CONTENT_METADATA", KioskIssueLookup.createContentMetadata(getMetadataManager().getMetadata(), issueBase));
            result = openContent(issueBase.getId(), null, issueBase.getName(), bundle);
            if (result) {
                // Tracking happens only after openContent succeeds. A PreviewIssue is tracked as a
                // preview of its wrapped Issue.
                if (trackingService != null) {
                    if (issueBase instanceof Issue) {
                        trackingService.trackEvent(new IssueOpenedEvent(issueBase));
                    } else if (issueBase instanceof PreviewIssue) {
                        trackingService.trackEvent(new IssuePreviewOpenedEvent(((PreviewIssue) issueBase).getIssue()));
                    }
                }
            }
        }
        return result;
    }

    private void showIssueNotFoundDialog() {
        // The dialog has only a title and an OK button that dismisses it.
        new AlertDialog.Builder(getCurrentActivity()).setTitle(R.string.dialog_issue_not_found_title).setNegativeButton(R.string.ok, null).show();
    }

    private void trackIssueNotFound(String id) {
        if (trackingService != null) {
            trackingService.trackEvent(new IssueNotFoundEvent(id));
        }
    }

    private void showUpdateDialog(final Issue issue) {
        IssueState state = issueContentManager.getIssueState(issue);
        // Only an OUTDATED issue prompts; any other state shows nothing. The skip button simply
        // dismisses the dialog.
        if (state == IssueState.OUTDATED) {
            new AlertDialog.Builder(getCurrentActivity()).setTitle(R.string.single_issue_update_title)
                .setMessage(R.string.single_issue_update_message)
                .setPositiveButton(R.string.download, (dialog, which) -> {
                    // bring the kiosk activity to the front and close the current one
                    if (getCurrentActivity() != null) {
                        // CLEAR_TOP and SINGLE_TOP bring an existing kiosk activity forward. The
                        // current activity is then finished so the user lands in the kiosk.
                        Intent intent = new Intent(getCurrentActivity(), fragmentActivityClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ExternalIntentHelper.startActivity(getCurrentActivity(), intent);
                        getCurrentActivity().finish();
                    }
                })
                .setNegativeButton(R.string.single_issue_skip_update, null).show();
        }
    }

}
