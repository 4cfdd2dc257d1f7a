/*
 * The fragment's state moves through three stages: the promo from the current issue list, an
 * asynchronous download that runs only when needed, and a `ContentBundle` loaded from the content
 * manager. Two listener paths feed the load step. The connectivity listener starts the download
 * once the device is online, and the download listener starts the load when the promo's package
 * reaches `FINISHED`. `onLoaded` stores the bundle and builds the storytelling child. The bundle
 * is also saved in the instance state, so after recreation `onResume` rebuilds the page without
 * downloading again. Storytelling actions reported on the event bus are routed by
 * `handleStorytellingAction` to in-app web views, the in-app browser, external intents or action
 * URLs, and each one handled is tracked.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.WebFragment;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.ConnectionListener;
import com.raltalor.purple.android.commons.LoadCallback;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.LoadContentBundleTask;
import com.raltalor.purple.android.commons.loader.ContentBundleLoader;
import com.raltalor.purple.android.commons.util.DeviceUtils;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.util.FragmentUtils;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Promo;
import com.raltalor.purple.android.kiosk.purple.tracking.events.promo.PromoActionTrackingEvent;
import com.raltalor.purple.android.presenter.storytelling.StorytellingArguments;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;
import com.raltalor.purple.storytellingengine.android.util.ViewUtils;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;

import de.psdev.asyncotto.EventBus;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the first page of a promo content bundle as a storytelling child. If the promo is not
 * current it downloads it, waiting for connectivity when offline. It tells a KioskPromoListener
 * parent once the page is shown.
 */
public class KioskPromoFragment extends PurpleKioskBaseFragment implements LoadCallback<ContentBundle>, ConnectionListener,
        ContentManagerListener {

    private static final Logger logger = LoggerFactory.getLogger(KioskPromoFragment.class);

    /**
     * The manager for the Purple Kiosk
     */
    @Inject
    PurpleKioskManager purpleKioskManager;

    /**
     * The manager for the configuration of the Purple Kiosk
     */
    @Inject
    KioskConfigurationManager kioskConfigurationManager;

    /**
     * The manager for the content of issues
     */
    @Inject
    IssueContentManager issueContentManager;

    @Inject
    ConnectivityService connectivityService;

    @Inject
    KioskContext kioskContext;

    @Inject
    StorytellingFragmentFactory storytellingFragmentFactory;

    @Inject
    ContentManager contentManager;

    @Inject
    ActionUrlManager actionUrlManager;

    @Inject
    @Named("StorytellingPresenterEventBus")
    EventBus storytellingEventBus;

    /**
     * The content bundle for the promo content
     */
    protected ContentBundle contentBundle;

    /**
     * The task used to load the promo content
     */
    @Nullable
    protected LoadContentBundleTask loadContentTask;

    /**
     * Taken from the current issue list in `onCreate`, not from the arguments; it stays null when
     * no issue list is loaded.
     */
    private Promo promoContent;

    /**
     * Together with `promoContentVersion`, read from the arguments and used only to build the
     * `PromoContentModule` in `getModules`.
     */
    private String promoContentId;

    private int promoContentVersion;

    /**
     * Registered with the promo page's storytellingEventBus from onStart until onStop.
     */
    private final PromoEventListener promoEventListener = new PromoEventListener(this);

    /**
     * Only the promo's content id and version go into the arguments; the `Promo` itself is looked
     * up again in `onCreate`.
     */
    public static KioskPromoFragment newInstance(Promo promoContent) {
        KioskPromoFragment fragment = new KioskPromoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_PROMO_CONTENT_ID", promoContent.getContentId());
        bundle.putInt("ARG_PROMO_CONTENT_VERSION", promoContent.getContentVersion());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // These fields feed `getModules`, so they are set before anything else in the lifecycle
        // can ask for the modules.
        promoContentId = args.getString("ARG_PROMO_CONTENT_ID");
        promoContentVersion = args.getInt("ARG_PROMO_CONTENT_VERSION");
        super.onCreate(savedInstanceState);
        IssueList issueList = purpleKioskManager.getCurrentIssue();
        if (issueList != null) {
            promoContent = issueList.getPromotion();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_promo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view starts hidden; it becomes visible only once a storytelling page is shown, and
        // it is set to `GONE` if loading fails.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // proceed with a promo taken from the loaded issue list, or with a saved bundle; without a loaded list there is
        // no promo, and the kiosk replaces this fragment once the list is loaded
        if (promoContent != null || savedInstanceState != null && savedInstanceState.containsKey("STATE_PAGES")) {
            // A fresh start decides by issue state; a restore takes the saved bundle and leaves it
            // to `onResume` to rebuild the page.
            if (savedInstanceState == null || !savedInstanceState.containsKey("STATE_PAGES")) {
                IssueState state = issueContentManager.getIssueState(promoContent);
                // Outdated, unavailable, failed and cancelled promos are downloaded; a current
                // promo is loaded straight from local content; any other state, such as a download
                // already running, does nothing here.
                switch (state) {
                    case OUTDATED:
                    case UNAVAILABLE:
                    case DOWNLOAD_FAILED:
                    case DOWNLOAD_CANCELLED:
                        if (connectivityService.isConnected()) {
                            startDownload();
                        } else {
                            // Offline: onConnectionChanged removes this listener and starts the download
                            // once a connection arrives.
                            connectivityService.addListener(this);
                        }
                        break;
                    case CURRENT:
                        showPromoContent();
                        break;
                    default:
                        break;
                }
            } else {
                contentBundle = savedInstanceState.getParcelable("STATE_PAGES");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in `onStart` pairs with the unregister in `onStop`, so actions are handled
        // only while the fragment is started.
        storytellingEventBus.register(promoEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is shown when a bundle exists and either no issue list is loaded or the loaded
        // list still has a promotion.
        if ((purpleKioskManager.getCurrentIssue() == null || purpleKioskManager.getCurrentIssue().getPromotion() != null)
                && contentBundle != null) {
            // If there is no storytelling child yet (for example after a restore), it is built
            // from the bundle; if one exists, the view is made visible and the parent notified in
            // a runnable posted to the view.
            if (getChildFragmentManager().findFragmentById(R.id.container_promo_storytelling) == null) {
                showStorytelling(contentBundle);
            } else {
                final View view = getView();
                if (view != null) {
                    ViewUtils.post(view, () -> {
                        view.setVisibility(View.VISIBLE);
                        notifyParentFragment();
                    });
                }
            }
        }
    }

    @Override
    public void onStop() {
        storytellingEventBus.unregister(promoEventListener);
        super.onStop();
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a bundle has been loaded; `onActivityCreated` treats the presence of
        // this key as the restore case.
        if (contentBundle != null) {
            outState.putParcelable("STATE_PAGES", contentBundle);
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        // Each cleanup step is guarded by a null check on the injected field it uses.
        if (issueContentManager != null) {
            issueContentManager.pauseDownload(promoContent);
            issueContentManager.removeListener(this);
        }
        // a fragment made offline waits for a connection no longer
        if (connectivityService != null) {
            connectivityService.removeListener(this);
        }
        if (loadContentTask != null) {
            // The pending load is cancelled and the reference dropped, so it is not kept past
            // destruction.
            loadContentTask.cancel();
            loadContentTask = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return null;
    }

    @Override
    protected List<Object> getModules() {
        // Adds a `PromoContentModule` built from the argument id and version to the modules from
        // the superclass.
        return DeviceUtils.concat(super.getModules(), new Object[]{new PromoContentModule(promoContentId, promoContentVersion)});
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long overallSize) {

    }

    @Override
    public void onDownloadStateChanged(
            ContentPackage contentPackage,
            DownloadState oldDownloadState,
            DownloadState newDownloadState,
            @Nullable Object downloadArgument
    ) {
        // The content manager reports on every package, so only events whose id matches this
        // promo's content id are acted on, and only the `FINISHED` state triggers the load.
        if (contentPackage.getId().equals(promoContent.getContentId())) {
            switch (newDownloadState) {
                case FINISHED:
                    showPromoContent();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onContentDeleted(String contentId) {
        // do nothing
    }

    @Override
    public void onContentVersionDeleted(String contentId, int version) {
        // do nothing
    }

    /**
     * The listener is added before the download starts, so the `FINISHED` event reaches
     * `onDownloadStateChanged`.
     */
    private void startDownload() {
        issueContentManager.addListener(this);
        issueContentManager.isDownloading(promoContent);
        issueContentManager.startDownload(promoContent);
    }

    /**
     * Loads the promo's bundle by id and version on a task; the result arrives in `onLoaded` or
     * `onLoadFailed`.
     */
    private void showPromoContent() {
        logger.debug("showPromoContent");
        ContentBundleLoader loader = new ContentBundleLoader(contentManager, promoContent.getContentId(), promoContent.getContentVersion());
        loadContentTask = new LoadContentBundleTask(loader, this);
        loadContentTask.start();
    }

    private void showStorytelling(ContentBundle contentBundle) {
        // The bundle is stored before the active check, so if the fragment is not active now,
        // `onResume` can still show it later.
        this.contentBundle = contentBundle;
        if (isActive()) {
            View view = getView();
            if (view != null) {
                // Only the first page of the bundle's index is shown; with an empty index the view
                // stays hidden and the parent is not notified.
                List<Content> pages = this.contentBundle.getIndex().getContents();
                if (!pages.isEmpty()) {
                    view.setVisibility(View.VISIBLE);
                    Content promoFirstPage = pages.get(0);
                    StorytellingArguments arguments = new StorytellingArguments();
                    arguments.setContent(promoFirstPage);
                    arguments.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.kiosk_promo_background_color));
                    StorytellingFragment fragment = storytellingFragmentFactory.createStorytellingFragment(arguments);
                    FragmentUtils.replace(getChildFragmentManager(), R.id.container_promo_storytelling, fragment, false);
                    notifyParentFragment();
                }
            }
        }
    }

    /**
     * Notifies the parent only if it implements `KioskPromoListener`; it is called both after a
     * fresh storytelling child is built and from the posted runnable in `onResume`.
     */
    final void notifyParentFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof KioskPromoListener) {
            ((KioskPromoListener) parentFragment).onPromoReady();
        }
    }

    @Override
    public void onLoaded(ContentBundle contentBundle) {
        showStorytelling(contentBundle);
    }

    @Override
    public void onLoadFailed(Exception e) {
        logger.warn("Failed to load promo: {}", e.getMessage());
        final View view = getView();
        if (view != null) {
            // On failure the view collapses to `GONE` instead of staying invisible, so it no
            // longer takes up space in the parent.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionChanged(NetworkType networkType) {
        logger.debug("onConnectionChanged");
        // The listener is removed before the download starts, so later connection changes don't
        // start it again.
        if (connectivityService.isConnected()) {
            connectivityService.removeListener(this);
            startDownload();
        }
    }

    @Override
    public void onConnectionLost() {
    }

    /**
     * Returns the {@link Promo} loaded in this fragment
     */
    public Promo getPromoContent() {
        return promoContent;
    }

    /**
     * Dispatches by action type. Open actions go through the `ActionUrlManager` of the kiosk
     * context, while open-action-URL actions use the injected one. Web URLs open in an embedded
     * web fragment, the in-app browser or an external app. Files open through the same two in-app
     * paths, using the file action's own flags. Tracking is recorded only when the action is
     * actually handled.
     */
    protected void handleStorytellingAction(StorytellingAction action) {
        if (action instanceof STOpenAction) {
            ActionUrlManager manager = kioskContext.getActionUrlManager();
            if (manager != null) {
                String actionUrl = ((STOpenAction) action).getTarget();
                if (manager.handleActionUrl(actionUrl)) {
                    trackAction(actionUrl);
                } else {
                    logger.warn("Unhandled action uri: {}", action);
                }
            }
        } else if (action instanceof STOpenWebUrlAction) {
            STOpenWebUrlAction openWebUrlAction = (STOpenWebUrlAction) action;
            String url = openWebUrlAction.getUrl();
            switch (openWebUrlAction.getTarget()) {
                case INTERNAL:
                    // Embedded mode needs a `KioskActivity` host; any other mode goes to the
                    // in-app browser of a `TitleHost` activity.
                    if (openWebUrlAction.getMode() == STOpenWebUrlAction.Mode.EMBEDDED) {
                        openWebFragment(url, WebFragment.newInstance(url, null, openWebUrlAction.getShowControls(), openWebUrlAction.getShowToolbar(), false));
                    } else {
                        openInActivity(url, openWebUrlAction.getShowControls(), openWebUrlAction.getShowToolbar());
                    }
                    break;
                case EXTERNAL:
                    ExternalIntentHelper.openUrl(getActivity(), url);
                    trackAction(url);
                    break;
                default:
                    break;
            }
        } else if (action instanceof STOpenActionUrlAction) {
            STOpenActionUrlAction openActionUrlAction = (STOpenActionUrlAction) action;
            ActionUrlManager actionUrlManager = this.actionUrlManager;
            if (actionUrlManager != null) {
                String actionUrl = openActionUrlAction.getUrl();
                if (actionUrlManager.handleActionUrl(actionUrl)) {
                    trackAction(actionUrl);
                } else {
                    logger.warn("Action url was not handled: {}", actionUrl);
                }
            }
        } else if (action instanceof STOpenFileAction) {
            STOpenFileAction openFileAction = (STOpenFileAction) action;
            String fileUrl = openFileAction.getPath();
            if (openFileAction.getMode() == STOpenFileAction.Mode.EMBEDDED) {
                openWebFragment(fileUrl, WebFragment.newInstance(fileUrl, null, openFileAction.getDismissible(),
                        openFileAction.getAutoOpen(), false));
            } else {
                openInActivity(fileUrl, openFileAction.getDismissible(), openFileAction.getAutoOpen());
            }
        }
    }

    private void openWebFragment(final String url, WebFragment fragment) {
        FragmentActivity activity = getActivity();
        // If the host is not a `KioskActivity`, the fragment is not shown and nothing is tracked.
        if (activity instanceof KioskActivity) {
            ((KioskActivity) activity).showFragment(fragment);
            trackAction(url);
        }
    }

    private void openInActivity(final String url, boolean showCloseButton, boolean showHomeButtonIfCloseButtonInactive) {
        FragmentActivity activity = getActivity();
        // If the host is not a `TitleHost`, the URL is not opened and nothing is tracked.
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).openInAppBrowser(url, false, showCloseButton, showHomeButtonIfCloseButtonInactive);
            trackAction(url);
        }
    }

    private void trackAction(String url) {
        // With no tracking service in the kiosk context, the action goes unrecorded.
        KioskTrackingService trackingService = kioskContext.getTrackingService();
        if (trackingService != null) {
            trackingService.track(new PromoActionTrackingEvent(url));
        }
    }

}
