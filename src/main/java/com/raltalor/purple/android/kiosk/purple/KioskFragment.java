/*
 * Shows the kiosk as a grid of issues filtered by a toolbar publication spinner, with
 * pull-to-refresh and a promo panel that scrolls with the grid's header row. PurpleKioskManager
 * callbacks, registered in onStart and removed in onStop, toggle the refreshing state and pass a
 * received IssueList to loadChannels, which builds channel lists on an IO thread.
 * onIssuesAvailable stores those lists, restores the spinner selection and shows or removes the
 * promo. Spinner picks go through setIssues, which binds chosen channels or, in My Issues mode,
 * lets reloadIssues filter and sort issues across channels; kiosk, issues, currentPublicationId
 * and showMyIssues carry that selection into saved state and tracking.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.ConnectionListener;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.util.DeviceUtils;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager.ErrorType;
import com.raltalor.purple.android.kiosk.KioskManagerListener;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.analytics.events.PublicationOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.tracking.views.AllPublicationsViewEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.tracking.views.MyIssuesViewEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.tracking.views.PublicationViewEvent;
import com.raltalor.purple.android.kiosk.purple.billing.BillingEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Promo;
import com.raltalor.purple.android.kiosk.purple.navigation.NavigateAction;
import com.raltalor.purple.android.kiosk.purple.navigation.NavigationTarget;
import com.raltalor.purple.android.kiosk.purple.search.KioskSearchQueryListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class KioskFragment extends PurpleKioskBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener,
        ConnectionListener, KioskManagerListener, KioskPromoListener, NavigationTarget {

    static final Logger logger = LoggerFactory.getLogger(KioskFragment.class);

    @Inject
    ConnectivityService connectivityService;

    private ObjectAnimator promoAnimator;

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    IssueContentManager issueContentManager;

    @Inject
    KioskConfigurationManager kioskConfigurationManager;

    @Inject
    KioskContext kioskContext;

    @Inject
    KioskPurchasesManager kioskPurchasesManager;

    @Inject
    KioskFragmentFactory kioskFragmentFactory;

    @Inject
    PersistentDataService persistentDataService;

    private SwipeRefreshLayout swipeRefreshLayout;

    private PublicationSpinnerAdapter publicationSpinnerAdapter;

    private KioskIssuesRecyclerView issuesRecyclerView;

    private Spinner publicationSpinner;

    private KioskIssueAdapter issueAdapter;

    /**
     * Configuration flags read once in onCreate; together they decide which fixed entries come
     * before the single-publication entries in the spinner, see getFirstPublicationIndex and
     * getMyIssuesIndex.
     */
    private boolean showAllPublications;

    private boolean showPublicationsWithoutIssues;

    private boolean showMyPublications;

    private boolean restoredState;

    private IssuesScrollListener scrollListener;

    @Nullable
    IssueList kiosk;

    /**
     * Set when a promo arrives while the fragment is not active; onResume then shows the promo
     * from kiosk and clears the flag.
     */
    private boolean pendingPromoUpdate;

    @Nullable
    private Intent pendingIntent;

    /**
     * Compared with the manager's last sync time in onIssueReceived to decide whether to scroll to
     * top; saved and restored with instance state.
     */
    long lastKioskChanged;

    /**
     * Id of the single publication on screen; null or empty stands for all publications or My
     * Issues, which showMyIssues tells apart.
     */
    private String currentPublicationId;

    private boolean showMyIssues;

    private int columnCount;

    /**
     * Latest channel lists, copied in onIssuesAvailable; null before the first load, which
     * getIssueCount and getIssueTitle guard against.
     */
    private List<ChannelList> issues;

    private View noIssuesContainer;

    private View noIssuesText;

    private final KioskPurchasesListener purchasesListener = new KioskPurchasesListener(this);

    /**
     * Holds the Rx loads started by loadChannels and reloadIssues; cleared in onDestroyView so
     * their results no longer reach released views.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final KioskSyncListener kioskSyncListener = new KioskSyncListener(this);

    private View promoContainer;

    /**
     * Creates a new instance of {@link KioskFragment}.
     *
     * @return A new {@link KioskFragment} instance.
     */
    public static KioskFragment newInstance() {
        return newInstance(null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        showAllPublications = kioskConfigurationManager.isAllPublicationsEnabled();
        showPublicationsWithoutIssues = kioskConfigurationManager.isPublicationsWithoutIssuesEnabled();
        showMyPublications = kioskConfigurationManager.isMyPublicationsEnabled();

        scrollListener = new IssuesScrollListener(this);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        float pixelDensity = resources.getDisplayMetrics().density;
        // Converted to dp so it can be compared with screenWidthDp; sidePadding stays in pixels
        // and is converted in the next line.
        float issueCellWidth = resources.getDimension(R.dimen.list_item_kiosk_min_width) / pixelDensity;
        float sidePadding = resources.getDimension(R.dimen.list_item_kiosk_side_padding);
        // Example: screenWidthDp 600, a 160dp minimum cell and 16px padding at density 2 give 600
        // - 16 = 584 and floor(584 / 160) = 3 columns; the max keeps at least one column on narrow
        // screens.
        int screenWidth = (int) (configuration.screenWidthDp - 2 * sidePadding / pixelDensity);
        columnCount = (int) Math.max(1f, Math.floor(screenWidth / issueCellWidth));

        publicationSpinnerAdapter = new PublicationSpinnerAdapter(this, showAllPublications, showPublicationsWithoutIssues, showMyPublications);

        // The adapter starts with no channels and gets the same column count as the grid's layout
        // manager set up in onViewCreated, so both agree on the row width.
        issueAdapter = new KioskIssueAdapter(this, IssueAdapterCallback.create(this), Collections.<ChannelList>emptyList());
        issueAdapter.setColumnCount(columnCount);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent because onCreateOptionsMenu installs it as a menu item's
        // action view instead of placing it in the fragment layout.
        publicationSpinner = (Spinner)inflater.inflate(R.layout.spinner_publications, null);
        return inflater.inflate(R.layout.fragment_kiosk_publication_issues, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        publicationSpinner.setAdapter(publicationSpinnerAdapter);
        // Uses the adapter's remembered index; onIssuesAvailable applies the selection again once
        // channels are loaded.
        publicationSpinner.setSelection(publicationSpinnerAdapter.getSelectedIndex());
        publicationSpinner.setOnItemSelectedListener(this);

        noIssuesContainer = ViewFinder.findView(view, R.id.container_no_issues);
        issuesRecyclerView = ViewFinder.findView(view, R.id.grid_issues);
        issuesRecyclerView.setHasFixedSize(true);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        gridLayoutManager.setSpanSizeLookup(issueAdapter.getSpanSizeLookup());
        issuesRecyclerView.setLayoutManager(gridLayoutManager);
        issuesRecyclerView.setAdapter(issueAdapter);
        issuesRecyclerView.addOnScrollListener(scrollListener);
        issuesRecyclerView.requestLayout();

        noIssuesText = ViewFinder.findView(view, R.id.txt_no_issues);

        swipeRefreshLayout = ViewFinder.findView(view, R.id.swipeRefreshLayout);
        // A 200dp pull distance, converted to pixels with the display density.
        swipeRefreshLayout.setDistanceToTriggerSync((int) (200 * getResources().getDisplayMetrics().density));
        swipeRefreshLayout.setColorSchemeResources(R.color.kiosk_progress_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        promoContainer = ViewFinder.findView(view, R.id.container_promo);
        // the promo's page is laid out after onPromoReady: the header row follows the promo's height
        promoContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a real height change of the visible container refreshes the header; the call is
            // posted so the adapter's header changes after the current layout pass rather than
            // during it.
            if (bottom - top != oldBottom - oldTop && v.getVisibility() == View.VISIBLE) {
                v.post(() -> setPromoVisible(true));
            }
        });
        // Animates translationY toward targets set in setPromoTranslation; a null interpolator
        // gives linear motion, so the promo follows scrolling evenly.
        promoAnimator = ObjectAnimator.ofFloat(promoContainer, View.TRANSLATION_Y, 0f);
        promoAnimator.setInterpolator(null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote; the spinner index falls back to 0 when none
            // was saved.
            final int currentPublicationIndex = savedInstanceState.getInt("currentPublicationIndex", 0);
            currentPublicationId = savedInstanceState.getString("currentPublicationId");
            showMyIssues = savedInstanceState.getBoolean("showMyIssues");
            lastKioskChanged = savedInstanceState.getLong("lastKioskChanged");
            publicationSpinnerAdapter.setSelectedIndex(currentPublicationIndex);
            restoredState = true;
        } else if (purpleKioskManager.getCurrentIssue() == null) {
            promoContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Left empty; saved state is read in onActivityCreated instead.
     */
    @Override
    protected void restoreState(final Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        // Detaches adapter and listeners before dropping the views so none of them keeps pointing
        // at this fragment; later callbacks check these fields for null.
        if (issuesRecyclerView != null) {
            issuesRecyclerView.setAdapter(null);
            issuesRecyclerView = null;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
            swipeRefreshLayout = null;
        }
        if (publicationSpinner != null) {
            publicationSpinner.setOnItemSelectedListener(null);
            publicationSpinner = null;
        }
        promoContainer = null;
        promoAnimator = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Places the spinner as the publication item's action view, then adds the search item
        // whose query text goes to a KioskSearchQueryListener bound to kioskContext.
        inflater.inflate(R.menu.kiosk_publicaitons_menu, menu);
        menu.findItem(R.id.action_spinner_publications).setActionView(publicationSpinner);
        inflater.inflate(R.menu.kiosk_search_menu, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(new KioskSearchQueryListener(kioskContext));
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // With neither the All Publications nor the My Publications entries enabled, the spinner
        // is hidden as soon as the adapter has any entries.
        if (!showAllPublications && !showMyPublications) {
            if (publicationSpinnerAdapter.getCount() > 0) {
                publicationSpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each listener added here is removed in onStop, so event bus, purchase, connectivity and
        // kiosk callbacks reach the fragment only between onStart and onStop.
        eventBus.register(kioskSyncListener);
        kioskPurchasesManager.addListener(purchasesListener);
        connectivityService.addListener(this);
        purpleKioskManager.addListener(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10 is handled; result codes 11 and 12 both keep the returned intent
        // for onResume, and any other result leaves pendingIntent as it was.
        switch (requestCode) {
            case 10:
                if (resultCode == 11) {
                    pendingIntent = data;
                } else if (resultCode == 12) {
                    pendingIntent = data;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final FragmentActivity activity = getActivity();
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).getToolbar().setVisibility(View.VISIBLE);
        }

        // The stored result is acted on here, once the fragment is resumed, rather than in
        // onActivityResult.
        if (pendingIntent != null) {
            if ("SHOW_PURCHASE_SCREEN".equals(pendingIntent.getAction())) {
                String issueContentId = pendingIntent.getStringExtra("EXTRA_ISSUE_CONTENT_ID");
                String issueId = pendingIntent.getStringExtra("EXTRA_ISSUE_ID");
                List<View> sharedViews = new ArrayList<>();
                final View view = getView();
                if (view != null) {
                    // The thumbnail is found by a tag built from the issue id; when present it
                    // becomes a shared element, so the thumbnail carries over into the purchase
                    // screen.
                    final String thumbTransitionName = getString(R.string.transition_name_issue_thumb_with_id, issueId);
                    final View transitionContainer = view.findViewWithTag(thumbTransitionName);
                    if (transitionContainer != null) {
                        sharedViews.add(transitionContainer);
                    }
                }
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                final Fragment kioskFragment = kioskFragmentFactory.createPurchaseFragment(issueContentId, false);
                // These transitions exist only from API 21; older devices get a plain replace.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    kioskFragment.setSharedElementEnterTransition(new TransitionSet()
                            .addTransition(new ChangeBounds())
                            .addTransition(new ChangeTransform())
                            .addTransition(new ChangeImageTransform()));
                    kioskFragment.setEnterTransition(new Fade());
                    kioskFragment.setAllowEnterTransitionOverlap(false);
                    kioskFragment.setAllowReturnTransitionOverlap(false);
                    for (final View sharedView : sharedViews) {
                        ft.addSharedElement(sharedView, ViewCompat.getTransitionName(sharedView));
                    }
                    setExitTransition(new Fade());
                    setAllowEnterTransitionOverlap(false);
                    setAllowReturnTransitionOverlap(false);
                }
                // On the back stack, so Back returns to the kiosk.
                ft.addToBackStack(null);
                ft.replace(R.id.container_fragment, kioskFragment);
                ft.commit();
            } else if ("OPEN_FRAGMENT".equals(pendingIntent.getAction())) {
                final String targetFragmentClassName = pendingIntent.getStringExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME");
                final Bundle targetFragmentArguments = pendingIntent.getBundleExtra("EXTRA_TARGET_FRAGMENT_ARGS");
                // Builds the fragment from its class name and argument bundle, then lets
                // kioskContext show it.
                final Fragment fragment = instantiate(getActivity(), targetFragmentClassName, targetFragmentArguments);
                kioskContext.openFragment(fragment);
            }
            // Cleared after handling so a later resume does not open the same screen again.
            pendingIntent = null;
        }

        if (pendingPromoUpdate) {
            // Shows the promo that onIssuesAvailable deferred; with animated false, showPromo
            // always commits a new promo fragment here.
            showPromo(kiosk.getPromotion(), false);
            pendingPromoUpdate = false;
        }

        /* NAVIGATION */
        final AppMenuManager appMenuManager = kioskContext.getAppMenuManager();
        if (appMenuManager != null) {
            appMenuManager.setActiveActionUrl("purple://kiosk/open");
        }

        // A navigation action passed to newInstance runs once: it is removed from the arguments
        // before perform, so later resumes skip it.
        final Bundle args = getArguments();
        if (args.containsKey("ARG_NAVIGATION_ACTION")) {
            final NavigateAction navigateAction = args.getParcelable("ARG_NAVIGATION_ACTION");
            if (navigateAction != null) {
                args.remove("ARG_NAVIGATION_ACTION");
                navigateAction.perform(this);
            }
        }
    }

    @Override
    public void onStop() {
        purpleKioskManager.removeListener(this);
        eventBus.unregister(kioskSyncListener);

        // Writes the spinner's current position back into the adapter so onSaveInstanceState saves
        // the user's last choice.
        if (publicationSpinner != null) {
            publicationSpinnerAdapter.setSelectedIndex(publicationSpinner.getSelectedItemPosition());
        }

        kioskPurchasesManager.removeListener(purchasesListener);
        connectivityService.removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending Rx loads so their subscribers do not touch views after release.
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (publicationSpinnerAdapter != null) {
            outState.putInt("currentPublicationIndex", publicationSpinnerAdapter.getSelectedIndex());
        }
        outState.putLong("lastKioskChanged", lastKioskChanged);
        outState.putString("currentPublicationId", currentPublicationId);
        outState.putBoolean("showMyIssues", showMyIssues);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Compares with the previous hint so tracking fires only on a change, and trackVisibility
        // records a view only when the fragment becomes visible.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (wasVisible != isVisibleToUser) {
            trackVisibility(isVisibleToUser);
        }
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return new ActivityCallbacks(
                true,
                false,
                false,
                null,
                true,
                true,
                true,
                true);
    }

    @Override
    public void onRefresh() {
        // Starts a reload only while connected.
        if (connectivityService.isConnected()) {
            purpleKioskManager.reload();
        }
    }

    @Override
    public void onStarted() {
        logger.debug("onKioskSyncStarted");
        showRefreshing();
    }

    @Override
    public void onFinished() {
        logger.debug("onKioskSyncFinished");
        hideRefreshing();
    }

    @Override
    public void onError(final ErrorType type, final Exception exception) {
        // An error ends the refresh the same way a finished sync does.
        onFinished();
    }

    @Override
    public void onKioskLoading() {
        logger.debug("onKioskLoading");
        showRefreshing();
    }

    @Override
    public void onIssueReceived(@Nonnull IssueList kiosk) {
        logger.debug("onKioskAvailable");
        // A sync time different from the saved lastKioskChanged means new data; the flag becomes
        // loadChannels' scrollToTop argument.
        final boolean kioskChanged = this.lastKioskChanged != purpleKioskManager.getLastSyncTime();
        loadChannels(kiosk, kioskChanged, true);
    }

    @Override
    public void onCategorySelectionNeeded() {
        logger.debug("onKioskCategorySelectionNeeded");
    }

    /**
     * Kiosk, billing and payment events all lead to reloadIssues, which does nothing unless My
     * Issues is showing.
     */
    protected void onKioskEvent(final KioskEvent kioskEvent) {
        reloadIssues();
    }

    protected void onBillingEvent(final BillingEvent billingEvent) {
        reloadIssues();
    }

    protected void onPaymentEvent(final PaymentEvent paymentEvent) {
        reloadIssues();
    }

    protected void loadChannels(@Nonnull final IssueList kiosk, final boolean scrollToTop, final boolean skipUiWaiting) {
        // Builds channel lists from the kiosk's publications with kioskPurchasesManager on the IO
        // scheduler; toSingle expects exactly one emitted list, delivered on the main thread to a
        // ChannelsLoadedSubscriber carrying the kiosk and both flags.
        final Observable<List<ChannelList>> channels = KioskIssueLookup.getChannels(kiosk.getPublications(), false, kioskPurchasesManager);
        subscriptions.add(channels.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new ChannelsLoadedSubscriber(this, kiosk, scrollToTop, skipUiWaiting)));
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Without a kiosk or loaded channels there is nothing to select, so the else branch only
        // stops the refresh indicator.
        if (kiosk != null && !issues.isEmpty()) {
            final List<ChannelList> channels = issues;
            publicationSpinnerAdapter.setSelectedIndex(position);
            // Spinner layout by flags: with All Publications and publications-without-issues both
            // on, 0 is All, 1 shows every channel and single channels start at 2; with only All
            // on, single channels start at 1; with neither, at 0.
            int allPublicationsIndex = showAllPublications ? 0 : -1;
            int firstPublicationIndex = getFirstPublicationIndex();

            if (position == allPublicationsIndex) {
                persistentDataService.remove("KioskLastSelectedPublication");
                setIssues(channels, true);
            }
            if (position == firstPublicationIndex) {
                persistentDataService.remove("KioskLastSelectedPublication");
                setIssues(channels, false);
            }

            if (showMyPublications) {
                int myIssuesIndex = getMyIssuesIndex();
                if (position >= myIssuesIndex) {
                    // Maps the position to a channel: with myIssuesIndex 2, position 3 picks
                    // channels.get(1), after DeviceUtils.clamp with bounds 0 and size - 1; the id
                    // is persisted so onIssuesAvailable can restore the choice.
                    final int publicationIndex = DeviceUtils.clamp(0, channels.size() - 1, position - myIssuesIndex);
                    final ChannelList selectedChannel = channels.get(publicationIndex);
                    persistentDataService.putString("KioskLastSelectedPublication", selectedChannel.getId());
                    setIssues(Collections.singletonList(selectedChannel), false);
                }
            }
        } else {
            hideRefreshing();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Position of the entry that shows every channel, 1 after an All Publications entry or 0
     * without it; -1 when publications without issues are off, so no position matches.
     */
    protected int getFirstPublicationIndex() {
        int index = -1;
        if (showAllPublications && showPublicationsWithoutIssues) {
            index = 1;
        } else if (showPublicationsWithoutIssues) {
            index = 0;
        }
        return index;
    }

    /**
     * Position where single-publication entries begin, after whichever of the All Publications and
     * all-channels entries are enabled: 0, 1 or 2.
     */
    protected int getMyIssuesIndex() {
        int index = 0;
        if (showAllPublications && showPublicationsWithoutIssues) {
            index = 2;
        } else if (showAllPublications || showPublicationsWithoutIssues) {
            index = 1;
        }
        return index;
    }

    public void setIssues(final List<ChannelList> channels, final boolean loadAll) {
        final int channelCount = channels.size();
        // Selection state is reset first. An empty list only stops the refresh indicator, loadAll
        // switches to My Issues and rebuilds through reloadIssues, and otherwise the channels are
        // bound directly, keeping the id when exactly one is shown; the view is tracked in every
        // case.
        currentPublicationId = null;
        showMyIssues = false;
        if (channelCount == 0) {
            this.hideRefreshing();
        } else if (loadAll) {
            showMyIssues = true;
            reloadIssues();
        } else {
            bindIssues(channels);
            if (channelCount == 1) {
                currentPublicationId = channels.get(0).getId();
            }
        }
        trackKioskView();
    }

    public int getIssueCount() {
        int issueCount = 0;
        if (issues != null) {
            issueCount = issues.size();
        }
        return issueCount;
    }

    public String getIssueTitle(final int index) {
        String title = null;
        // Returns null for an index past the end, before the first load, or for a null entry.
        if (issues != null && issues.size() > index) {
            ChannelList channel = issues.get(index);
            if (channel != null) {
                title = channel.getTitle();
            }
        }
        return title;
    }

    protected void showIssues(final List<ChannelList> channels, boolean keepScrollPosition) {
        issueAdapter.setChannels(channels, keepScrollPosition);
        // The no-issues views appear only when the adapter ended up empty after taking the new
        // channels.
        final int emptyViewVisibility = issueAdapter.isEmpty() ? View.VISIBLE : View.GONE;
        noIssuesContainer.setVisibility(emptyViewVisibility);
        noIssuesText.setVisibility(emptyViewVisibility);
        hideRefreshing();
    }

    protected void showPurchaseError() {
        Toast.makeText(getActivity(), R.string.purchase_issue_error_message_android, Toast.LENGTH_LONG).show();
    }

    void onIssuesAvailable(final List<ChannelList> issuesAsChannels, final boolean scrollToTop, final boolean skipNavigation) {
        // A copy, so later changes to the caller's list do not alter issues.
        issues = new ArrayList<>(issuesAsChannels);

        // Rebuilds the options menu so onPrepareOptionsMenu re-evaluates the spinner's visibility
        // with the new entries.
        getActivity().supportInvalidateOptionsMenu();

        publicationSpinnerAdapter.notifyDataSetChanged();

        final Promo promo = kiosk.getPromotion();
        final boolean showPromo = promo != null;
        if (showPromo) {
            // The promo fragment is committed only while active; otherwise onResume shows it
            // through pendingPromoUpdate. skipNavigation becomes showPromo's animated flag.
            if (this.isActive()) {
                showPromo(promo, skipNavigation);
            } else {
                pendingPromoUpdate = true;
            }
        } else {
            setPromoVisible(false);
            removePromo();
        }

        if (scrollToTop) {
            updateSelection();
        }

        // When the adapter's selected index is Integer.MIN_VALUE, a selection is derived from the
        // persisted publication id.
        if (publicationSpinnerAdapter.getSelectedIndex() == Integer.MIN_VALUE) {
            final String lastPublicationId = persistentDataService.getString("KioskLastSelectedPublication", null);
            int index = -1;
            if (!TextUtils.isEmpty(lastPublicationId)) {
                for (int i = 0, count = issues.size(); i < count; ++i) {
                    ChannelList channel = issues.get(i);
                    if (lastPublicationId.equalsIgnoreCase(channel.getId())) {
                        index = i;
                        break;
                    }
                }
            }
            final boolean lastPublicationExistsInList = index != -1;
            // Turns the channel index into a spinner position. Example: with All Publications and
            // publications-without-issues on, an id found at channel 2 gives 4; when not found, -1
            // + 2 is discarded for the default, 1 with All Publications on and 0 otherwise.
            index += getMyIssuesIndex();

            // Set selection to last publication from persistence or if not found or
            // not present, to the first publication or "My Publications".

            int defaultIndex = showAllPublications ? 1 : 0;
            index = lastPublicationExistsInList ? index : defaultIndex;
            publicationSpinnerAdapter.setSelectedIndex(index);
        }

        publicationSpinner.setSelection(publicationSpinnerAdapter.getSelectedIndex());
    }

    private void removePromo() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        // Removes the promo fragment only if one is attached to the promo container.
        final Fragment existingFragment = fragmentManager.findFragmentById(R.id.container_promo);
        if (existingFragment != null) {
            fragmentManager.beginTransaction().remove(existingFragment).commit();
        }
    }

    private void showPromo(final Promo promo, boolean animated) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment existingFragment = fragmentManager.findFragmentById(R.id.container_promo);
        // differentPromo is set only for an existing KioskPromoFragment whose promo is null or has
        // another id. An existing fragment that is not different is kept when animated; otherwise
        // a new KioskPromoFragment replaces it.
        boolean differentPromo = false;
        if (existingFragment instanceof KioskPromoFragment) {
            final Promo existingPromo = ((KioskPromoFragment)existingFragment).getPromoContent();
            differentPromo = existingPromo == null || !TextUtils.equals(promo.getId(), existingPromo.getId());
        }
        if (animated && existingFragment != null && !differentPromo) {
            promoContainer.setVisibility(View.VISIBLE);
        } else {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container_promo, KioskPromoFragment.newInstance(promo));
            ft.commit();
        }
    }

    protected void reloadIssues() {
        // Flattens the issues of every channel KioskIssueLookup does not hide, keeps those
        // MyIssuesFilter accepts, sorts them with IssueComparator and passes the list on the main
        // thread to MyIssuesSubscriber.
        if (showMyIssues && kiosk != null) {
            final Observable<Issue> myIssues = Observable.from(issues)
                    .subscribeOn(Schedulers.io())
                    .filter(channel -> !KioskIssueLookup.isHidden(channel))
                    .flatMap(channel -> Observable.from(channel.getIssues()))
                    .filter(new MyIssuesFilter(this));
            final Observable<List<Issue>> myIssuesList = myIssues.toSortedList(IssueComparator.INSTANCE::compare);
            subscriptions.add(myIssuesList.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyIssuesSubscriber(this)));
        }
    }

    protected void updateRefreshAndPromo(final boolean afterLayout) {
        if (!afterLayout) {
            // Pull-to-refresh is allowed only at the top of the grid and online, but stays enabled
            // while a refresh runs.
            boolean scrollAtTop = issuesRecyclerView.isScrolledToTop() && connectivityService.isConnected();
            swipeRefreshLayout.setEnabled(scrollAtTop || swipeRefreshLayout.isRefreshing());
        }

        if (kiosk != null && kiosk.getPromotion() != null) {
            // The default offset hides the promo fully above the grid. When the header row is the
            // first visible item with the promo's height, the promo follows its top: a 300px
            // header scrolled by 120px has getTop -120, so the promo shifts up 120px.
            int promoOffset = -promoContainer.getHeight();
            if (issuesRecyclerView.getFirstVisiblePosition() == 0) {
                final View firstItem = issuesRecyclerView.getChildAt(0);
                if (firstItem != null && (firstItem.getHeight() == promoContainer.getHeight())) {
                    promoOffset = firstItem.getTop();
                }
            }
            // Animated after a layout change, applied at once while scrolling.
            setPromoTranslation(promoOffset, afterLayout);
        }
    }

    private void setPromoTranslation(float y, boolean animated) {
        if (animated) {
            // A running animation gets the new start and end values without being started again.
            promoAnimator.setFloatValues(promoContainer.getTranslationY(), y);
            if (!promoAnimator.isRunning()) {
                promoAnimator.start();
            }
        } else {
            // Direct placement cancels any running animation first so it cannot overwrite the new
            // position.
            if (promoAnimator.isRunning()) {
                promoAnimator.cancel();
            }
            promoContainer.setTranslationY(y);
        }
    }

    private void updateSelection() {
        if (kiosk != null) {
            // An empty publication id stands for All or My Issues; in My Issues mode the list is
            // rebuilt by reloadIssues instead.
            boolean myIssuesSelected = TextUtils.isEmpty(currentPublicationId);
            if (myIssuesSelected && showMyIssues) {
                reloadIssues();
            } else {
                List<ChannelList> selectedChannels;
                // With an id, or without one while publications without issues are off, the first
                // channel's id fills in when none is set and the matching channel is bound. If
                // none matches, all channels are bound when publications without issues are on,
                // else only the first; without an id and with that option on, all channels are
                // bound.
                if (!myIssuesSelected || !showPublicationsWithoutIssues) {
                    List<ChannelList> channels = Collections.unmodifiableList(issues);

                    if (myIssuesSelected && !channels.isEmpty()) {
                        currentPublicationId = channels.get(0).getId(); // TODO is this correct?
                    }

                    selectedChannels = null;
                    for (final ChannelList channel : channels) {
                        if (currentPublicationId.equals(channel.getId())) {
                            selectedChannels = Collections.singletonList(channel);
                            break;
                        }
                    }

                    if (selectedChannels == null) {
                        selectedChannels = showPublicationsWithoutIssues ? issues : Collections.singletonList(issues.get(0));
                    }
                } else {
                    selectedChannels = issues;
                }

                bindIssues(selectedChannels);
            }
        }
    }

    private void setPromoVisible(final boolean visible) {
        if (promoContainer != null && issuesRecyclerView != null) {
            // The adapter's header row takes the promo's height while visible and 0 when hidden,
            // leaving room under the promo; the promo position is then recomputed with animation.
            final int changePadding = visible ? promoContainer.getHeight() : 0;
            issueAdapter.setHeaderHeight(changePadding, promoContainer);
            promoContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            updateRefreshAndPromo(true);

            // Near the top, scrolls back by the header height so the resized header row comes into
            // view.
            if (visible && issuesRecyclerView.getFirstVisiblePosition() <= 1) {
                issuesRecyclerView.smoothScrollBy(0, -changePadding);
            }
        }
    }

    private void bindIssues(final List<ChannelList> selectedChannels) {
        // A null selection shows an empty grid, which brings up the no-issues views.
        if (selectedChannels == null) {
            showIssues(new LinkedList<ChannelList>(), false);
        } else {
            showIssues(selectedChannels, false);
        }
    }

    private void hideRefreshing() {
        // Views may already be released, hence the null checks; swipe is re-enabled only at the
        // top and online, and the spinner locked by showRefreshing is enabled again.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (issuesRecyclerView != null) {
                swipeRefreshLayout.setEnabled(issuesRecyclerView.isScrolledToTop() && connectivityService.isConnected());
            }
        }
        if (publicationSpinner != null) {
            publicationSpinner.setEnabled(true);
        }
    }

    private void showRefreshing() {
        // The spinner stays disabled until hideRefreshing runs.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setEnabled(true);
        }
        if (publicationSpinner != null) {
            publicationSpinner.setEnabled(false);
        }
    }

    public static KioskFragment newInstance(@Nullable NavigateAction navigateAction) {
        final KioskFragment fragment = new KioskFragment();

        Bundle arguments = new Bundle();
        // Stored as a parcelable argument and performed once in onResume.
        if (navigateAction != null) {
            arguments.putParcelable("ARG_NAVIGATION_ACTION", navigateAction);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onConnectionChanged(NetworkType networkType) {
        // Swipe follows the scroll position alone here; onConnectionLost disables it.
        swipeRefreshLayout.setEnabled(issuesRecyclerView.isScrolledToTop());
    }

    @Override
    public void onConnectionLost() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onPromoReady() {
        setPromoVisible(true);
    }

    @Override
    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    private void trackVisibility(boolean visible) {
        if (visible) {
            trackKioskView();
        }
    }

    private void trackKioskView() {
        // Picks one event from the selection state: My Issues, all publications when no id is set,
        // otherwise view and opened events for the channel matching currentPublicationId. Nothing
        // is tracked outside a KioskActivity or without a tracking service.
        if (getActivity() instanceof KioskActivity) {
            final KioskTrackingService trackingService = ((KioskActivity) getActivity()).getKioskContext().getTrackingService();
            if (trackingService != null) {
                if (showMyIssues) {
                    trackingService.track(new MyIssuesViewEvent());
                } else if (TextUtils.isEmpty(currentPublicationId)) {
                    trackingService.track(new AllPublicationsViewEvent());
                } else if (kiosk != null) {
                    for (final ChannelList channel : issues) {
                        if (currentPublicationId.equals(channel.getId())) {
                            trackingService.track(new PublicationViewEvent(channel));
                            trackingService.track(new PublicationOpenedEvent(channel));
                            break;
                        }
                    }
                }
            }
        }
    }
}
