/*
 * Runs a search for one phrase and shows the hits in a list. newInstance stores the phrase,
 * onCreate reads it, and restoreOrLoad either redisplays parcelled SearchResults or calls
 * loadSearch, which starts a SearchTask that answers through onLoaded or onLoadFailed.
 * showSearchResults sends the issue results through an RxJava chain of SearchResultFilter,
 * SearchResultComparator and ResultListFlattener on an IO thread, and SearchResultSubscriber then
 * fills the adapter on the main thread. Clicking a page result either returns its page index to
 * the calling activity in single-issue apps, or opens the issue, offers it for sale or reports it
 * unavailable.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.LoadCallback;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.AppType;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentManager;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.PaidIssueDialogFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.network.IssuePageResult;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchItem;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Displays search results in a list. A page result may be clicked to open its issue.
 */
public class KioskSearchFragment extends StabbedBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnDialogFragmentListener, LoadCallback<SearchResults> {

    /**
     * Package-visible so SearchResultSubscriber can log stream errors through it.
     */
    static final Logger logger = LoggerFactory.getLogger(KioskSearchFragment.class);

    /**
     * Read from the arguments in onCreate. getActivityCallbacks checks it with TextUtils.isEmpty before
     * putting it in the title.
     */
    private String searchPhrase;

    @Inject
    SearchAPI searchAPI;

    @Inject
    PurpleKioskManager kioskManager;

    @Inject
    IssueContentManager issueContentManager;

    @Inject
    ConnectivityService connectivityService;

    @Inject
    KioskConfigurationManager configurationManager;

    @Inject
    PurpleManagerRequestUrlBuilder requestUrlBuilder;

    @Inject
    KioskContext kioskContext;

    @Inject
    KioskFragmentManager fragmentManager;

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    KioskFragmentFactory fragmentFactory;

    /**
     * SearchResultFilter reads this field to look up the current issue for each search hit.
     */
    @Inject
    PurpleKioskManager issueKioskManager;

    @Inject
    AppMenuManager appMenuManager;

    @Inject
    MetadataManager metadataManager;

    /**
     * Progress bar to display during search.
     */
    ProgressBar progressBar;

    /**
     * List view showing the retrieved {@link SearchItem}s.
     */
    private ListView resultsList;

    /**
     * View to display when search fails.
     */
    private ViewGroup retryContainer;

    /**
     * TextView containing a message for the error case.
     */
    private TextView errorMessageView;

    /**
     * Button for retrying a failed search request.
     */
    private Button retryButton;

    /**
     * Message indicating that an empty list of {@link SearchItem}s was retrieved.
     */
    protected View emptyView;

    /**
     * Adapter for the search results list view.
     */
    SearchResultsAdapter adapter;

    /**
     * Task responsible for accessing search results.
     */
    private SearchTask searchTask;

    /**
     * Holds the last search results. May be restored on orientation change
     */
    @Nullable
    private SearchResults searchResults;

    /**
     * Collects the result streams started by showSearchResults so onDestroy can stop any that are
     * still delivering to the adapter.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Creates a new instance of this fragment containing all the required arguments.
     * 
     * @param searchPhrase
     *            Query to search for. Must not be null.
     */
    public static KioskSearchFragment newInstance(@Nonnull final String searchPhrase) {
        // Fragments must keep a no-argument constructor for recreation, so the phrase travels in
        // the arguments Bundle, which survives recreation, and onCreate reads it back.
        KioskSearchFragment fragment = new KioskSearchFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SEARCH_PHRASE", searchPhrase);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have been created through newInstance, because a fragment without
        // arguments makes getArguments return null and this line throws.
        searchPhrase = getArguments().getString("ARG_SEARCH_PHRASE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = ViewFinder.findView(view, R.id.progress_search);
        resultsList = ViewFinder.findView(view, R.id.list_search_results);
        retryContainer = ViewFinder.findView(view, R.id.container_retry);
        errorMessageView = ViewFinder.findView(view, R.id.txt_error_message);
        retryButton = ViewFinder.findView(view, R.id.btn_retry);
        retryButton.setOnClickListener(this);
        emptyView = ViewFinder.findView(view, R.id.txt_empty_search_result_view);

        // With the empty view set, the list shows emptyView by itself whenever the adapter has no
        // rows.
        resultsList.setEmptyView(emptyView);
        resultsList.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resultsList.setAdapter(adapter);
        // The empty message stays hidden until the list decides to show it, so it does not flash
        // while a search is still running.
        emptyView.setVisibility(View.GONE);

        // Restored results need no loading indicator; otherwise the progress bar stays visible
        // until the stream completes or fails.
        if (searchResults != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void restoreOrLoad(Bundle savedInstanceState) {

        super.restoreOrLoad(savedInstanceState);

        // A new adapter is built on every call, and the callback adapter lets it call back into
        // showSearchResults.
        adapter = new SearchResultsAdapter(getActivity(), appMenuManager, SearchResultsCallbackAdapter.create(this));

        // A saved result set is redisplayed without a network call; with no saved state, or when
        // no results had arrived before saving, the search is sent again.
        if (savedInstanceState != null && savedInstanceState.containsKey("STATE_SEARCH_RESULTS")) {
            SearchResults results = savedInstanceState.getParcelable("STATE_SEARCH_RESULTS");
            showSearchResults(results);
        } else {
            loadSearch();
        }

    }

    /**
     * View state restoring is intentionally skipped.
     */
    @Override
    protected void onRestoreViewState(Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    protected void releaseViews() {

        // Listeners are removed before the references are dropped, so the retry button and the
        // list no longer point back to this fragment.
        progressBar = null;
        retryContainer = null;
        errorMessageView = null;

        if (retryButton != null) {
            retryButton.setOnClickListener(null);
            retryButton = null;
        }

        emptyView = null;

        if (resultsList != null) {
            resultsList.setEmptyView(null);
            resultsList.setOnItemClickListener(null);
            resultsList = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only a completed search is saved, so a load that was still running or had failed is
        // repeated after recreation.
        if (searchResults != null) {
            savedInstanceState.putParcelable("STATE_SEARCH_RESULTS", searchResults);
        }
    }

    @Override
    public void onDestroy() {

        // Detaching keeps a task that is still running from reporting to a destroyed fragment.
        if (searchTask != null) {
            searchTask.detach();
        }

        subscriptions.unsubscribe();

        super.onDestroy();
    }

    @Override
    @Nullable
    public ActivityCallbacks getActivityCallbacks() {

        String title;
        // Example: after results for "tax" have arrived, the title uses the
        // search_results_for_android format with "tax"; before any results, or with an empty
        // phrase, it falls back to search_for.
        if (searchResults != null && !TextUtils.isEmpty(searchPhrase)) {
            title = getString(R.string.search_results_for_android, searchPhrase);
        } else {
            title = getString(R.string.search_for);
        }
        return new ActivityCallbacks(true, false, false, title, false, false, true, false);
    }

    @Override
    public void onLoaded(SearchResults results) {
        showSearchResults(results);
    }

    @Override
    public void onLoadFailed(Exception e) {

        // A failure is always logged, but the error view is only updated while the fragment is
        // resumed; otherwise the views are left as they are.
        logger.error(e.getMessage(), e);

        if (isResumed()) {
            showError(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only IssuePageResult rows react to clicks; issue rows and the header are ignored here.
        SearchItem item = adapter.getItem(position);
        if (item instanceof IssuePageResult) {
            IssuePageResult pageResult = (IssuePageResult) item;

            // in single issue mode the page index is handed back to the calling activity
            if (configurationManager.getAppType() == AppType.SINGLE_ISSUE) {
                // In single-issue apps the activity finishes with RESULT_OK and the page index
                // under "index", and nothing is opened here.
                FragmentActivity activity = getActivity();
                Intent data = new Intent();
                // store the page index in the result data
                data.putExtra("index", pageResult.getPageIndex());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                // The Issue was attached to the result by SearchResultFilter, and the page result
                // was linked to that result by SearchResultSubscriber.
                Issue issue = pageResult.getSearchResult().getIssue();

                // Example: a current issue that is for sale and already purchased fails both
                // dialog checks below and opens at the clicked page, while the same issue
                // unpurchased shows the paid dialog.
                boolean isIssueForSale = issue.isForSale();
                boolean isIssuePurchased = purchasesManager.isPurchased(issue);
                boolean isIssueCurrent = issueContentManager.getIssueState(issue) == IssueState.CURRENT;
                boolean isSpecialIssue = KioskIssueLookup.isSpecialIssue(issue);

                if (!isIssueCurrent && !isSpecialIssue) {
                    // if issue is not current show issue not available dialog
                    KioskIssueNotAvailableDialog.newInstance(issue, isIssuePurchased).show(getChildFragmentManager(),
                            KioskIssueNotAvailableDialog.TAG);
                } else if (isIssueForSale && !isIssuePurchased) {
                    // if issue is paid and not purchased show paid issue dialog
                    PaidIssueDialogFragment dialog = PaidIssueDialogFragment.newInstance(issue, false);
                    fragmentManager.showDialog(dialog);
                } else {
                    // Special issues open through app arguments without a page index, while normal
                    // issues open at the clicked page.
                    int pageIndex = pageResult.getPageIndex();
                    Bundle args;

                    if (isSpecialIssue) {
                        args = KioskIssueLookup.createAppArguments(issue, null, isIssuePurchased);
                    } else {
                        args = KioskIssueLookup.createIssueArguments(issue, pageIndex, isIssuePurchased);
                    }
                    args.putBundle("EXTRA_CONTENT_METADATA",
                            KioskIssueLookup.createContentMetadata(metadataManager.getMetadata(), issue));
                    // The content metadata is added to the arguments before opening, so the opened
                    // content receives it along with the issue arguments.
                    kioskContext.openContent(issue.getId(), issue.getVersion(), issue.getName(), args);

                    KioskTrackingService kioskTrackingService = kioskContext.getTrackingService();

                    // Tracking is skipped when the context has no tracking service.
                    if (kioskTrackingService != null) {
                        kioskTrackingService.trackEvent(new IssueOpenedEvent(issue));
                    }
                }
            }
        }
    }

    @SuppressWarnings("PMD.MissingBreakInSwitch")
    @Override
    public void onDialogResult(DialogFragment dialog, int result) {

        // Only the positive button of the not-available dialog is acted on; every other dialog or
        // button falls through to the default case and does nothing.
        if (dialog instanceof KioskIssueNotAvailableDialog) {
            switch (result) {
                case DialogInterface.BUTTON_POSITIVE:

                    Issue notAvailableIssue = ((KioskIssueNotAvailableDialog) dialog).getIssue();

                    // A purchased issue starts downloading in place, while an unpurchased one
                    // shows its detail fragment, where it can presumably be bought.
                    if (purchasesManager.isPurchased(notAvailableIssue)) {
                        issueContentManager.startDownload(notAvailableIssue);
                        updateView();
                    } else {
                        Fragment issueDetail = fragmentFactory.createIssueDetailFragment(notAvailableIssue.getId(), false);
                        fragmentManager.showFragment(issueDetail, true);
                    }
                    return;
                default:
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_retry) {
            loadSearch();
        }
    }

    /**
     * Loads the search results from server.
     */
    private void loadSearch() {

        // The retry view is hidden on every attempt, including the retry button path through
        // onClick.
        retryContainer.setVisibility(View.GONE);

        // When offline, no request is sent and the offline message is shown at once.
        if (connectivityService.isConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            // Each call creates a new task with this fragment as its LoadCallback, so the result
            // comes back through onLoaded or onLoadFailed.
            searchTask = new SearchTask(searchAPI, searchPhrase, this);
            searchTask.execute();
        } else {
            showError(true);
        }
    }

    /**
     * Shows the results from a search.
     *
     * @param results Results to show. Should not be null.
     */
    void showSearchResults(SearchResults results) {

        logger.debug("showSearchResults");

        setTitle(getString(R.string.search_results_for_android, searchPhrase));
        // Stored before the stream runs, so onSaveInstanceState and getActivityCallbacks see the
        // results while the list is still filling.
        searchResults = results;
        // Read once per result set and handed to the subscriber, which uses it to decide whether
        // page rows are listed for normal issues.
        final boolean showAll = configurationManager.isShowAllSearchResults();

        // The filter runs on the IO thread and drops hits whose issue is not a normal issue of the
        // current kiosk; toSortedList waits for all survivors, sorts them, and flatMap emits them
        // again one by one in that order.
        Observable<IssueSearchResult> searchResults = Observable.from(results.getIssueResults())
                .subscribeOn(Schedulers.io()).filter(SearchResultFilter.create(this))
                .toSortedList(SearchResultComparator.getInstance()).flatMap(ResultListFlattener.getInstance());

        // Turning off per-add notification lets the subscriber add many rows with one refresh in
        // onCompleted.
        adapter.setNotifyOnChange(false);

        // Rows are added to the adapter on the main thread, and the subscription is kept so
        // onDestroy can stop it.
        subscriptions.add(searchResults.observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchResultSubscriber(this, showAll)));
    }

    private void showError(boolean isNetworkError) {
        // The offline case gets its own message; any other failure shows the generic one.
        if (isNetworkError) {
            errorMessageView.setText(R.string.kiosk_search_error_offline);
        } else {
            errorMessageView.setText(R.string.search_error_unknown);
        }
        progressBar.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
    }

}
