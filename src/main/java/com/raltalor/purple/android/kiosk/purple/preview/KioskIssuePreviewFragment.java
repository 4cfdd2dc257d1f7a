/*
 * Screen for the preview of one issue, opened with only an issue id that onCreate resolves.
 * onViewCreated builds a list whose axis follows the screen orientation, with the floating info
 * view above it. restoreOrLoad either loads the table of contents of content already on the device
 * or sets up a download row. Content manager callbacks, received between onStart and onStop,
 * update that row and load the table of contents when the package finishes. Loads run on the io
 * scheduler, deliver on the main thread and are cancelled in onDestroy.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.data.ValueHolder;
import com.raltalor.purple.android.commons.loader.ContentBundleLoader;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.IssueInfoPresenter;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssuePreviewOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Preview of an issue: a list whose first row is a space under the floating issue info, which
 * moves aside as the list scrolls; then the pages of the table of contents of the issue (when it
 * is on the device) or of its preview, or one row to download the preview. A page opens the
 * content there.
 */
public class KioskIssuePreviewFragment extends StabbedBaseFragment implements PreviewListener, ContentManagerListener {

    static final Logger LOGGER = LoggerFactory.getLogger(KioskIssuePreviewFragment.class);

    /**
     * The argument key under which newInstance stores the issue id and onCreate reads it back.
     */
    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    /**
     * Injected fields must be filled before onCreate, which uses kioskManager and kioskContext at
     * once.
     */
    @Inject
    PurpleKioskManager kioskManager;

    @Inject
    IssueContentManager issueContentManager;

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    KioskContext kioskContext;

    /**
     * Null when the kiosk context has no tracking service; every trackEvent call checks for that.
     */
    @Nullable
    KioskTrackingService tracker;

    IssuePreviewAdapter adapter;

    /**
     * The page last opened from this preview; showing the table of contents again on return is no
     * new opening of it.
     */
    @Nullable
    NavigationNode pendingSelection;

    private Issue issue;

    private RecyclerView recyclerView;

    private KioskIssueInfoView infoView;

    /**
     * Attached to the list in onViewCreated and detached from the same list in releaseViews.
     */
    private IssueInfoScrollListener scrollListener;

    /**
     * Cleared in onDestroy rather than with the views, so a load can finish after releaseViews;
     * onTocLoaded's recyclerView check drops that result.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static KioskIssuePreviewFragment newInstance(final String issueId) {
        final KioskIssuePreviewFragment fragment = new KioskIssuePreviewFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ISSUE_ID, issueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Searches the current kiosk for the id; the cast assumes the match is an Issue.
        issue = (Issue) KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), getArguments().getString(ARG_ISSUE_ID));
        tracker = kioskContext.getTrackingService();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_issue_preview, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = ViewFinder.findView(view, R.id.list_issue_preview);
        infoView = ViewFinder.findView(view, R.id.view_issue_preview_info);
        final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                portrait ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with the issue's own download state; refreshState later decides which
        // content the download row stands for.
        adapter = new IssuePreviewAdapter(getActivity(), issueContentManager.getIssueState(issue), PreviewFragmentCallback.create(this));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // an issue not bought yet can be bought here, as on the payment options screen
        infoView.bind(issue, purchasesManager.isPurchased(issue) ? KioskIssueInfoView.DisplayMode.PURCHASE_SUBSCRIPTION
                : KioskIssueInfoView.DisplayMode.PURCHASE);
        new IssueInfoPresenter(getActivity(), infoView, null, null);
        scrollListener = new IssueInfoScrollListener(infoView);
        scrollListener.attach(recyclerView);
    }

    /**
     * Content already on the device goes straight to the table of contents. Otherwise refreshState
     * adds a download row, or shows nothing when there is neither a preview nor a purchased issue.
     */
    @Override
    public void restoreOrLoad(@Nullable final Bundle savedInstanceState) {
        super.restoreOrLoad(savedInstanceState);
        final IssueBase content = getPreviewContent();
        if (content != null && issueContentManager.isDownloaded(content)) {
            loadToc(content);
        } else {
            refreshState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so download state changes that happen while stopped are
        // not delivered here.
        issueContentManager.addListener(this);
    }

    @Override
    public void onStop() {
        issueContentManager.removeListener(this);
        super.onStop();
    }

    /**
     * Listeners are detached before the views are cleared, so no callback reaches a row that is
     * being torn down; nulling recyclerView is what onTocLoaded checks afterwards.
     */
    @Override
    protected void releaseViews() {
        scrollListener.detach(recyclerView);
        adapter.setListener(null);
        adapter.release();
        recyclerView.setAdapter(null);
        recyclerView = null;
        infoView.release();
        infoView = null;
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return new ActivityCallbacks(true, false, false, issue != null ? issue.getName() : null, false, false, true, false);
    }

    /**
     * The issue itself when it is on the device, else its preview; the issue only when it is
     * purchased.
     */
    @Nullable
    private IssueBase getPreviewContent() {
        // The order matters. Example: a purchased issue that is not on the device but has a
        // preview returns the preview; without a preview, the purchased issue itself becomes the
        // content to download.
        if (issueContentManager.isDownloaded(issue)) {
            return issue;
        }
        if (issue.getPreviewIssue() != null) {
            return issue.getPreviewIssue();
        }
        return purchasesManager.isPurchased(issue) ? issue : null;
    }

    @SuppressWarnings("unchecked")
    private void loadToc(final IssueBase content) {
        // Zips the parsed bundle with the package directory; both callables run on the io
        // scheduler and each emits once, so the zip yields the single item toSingle needs.
        // PairMapFunc then adds the navigation, and TocSubscriber gets the result or any thrown
        // error on the main thread.
        subscriptions.add(Observable.zip(
                Observable.fromCallable(LoadIssueCallable.create(this, content)).map(IssueBundleFunc.getInstance()),
                Observable.fromCallable(() -> kioskContext.getContentManager().getPackageDirectory(content.getContentId(), content.getContentVersion())),
                PairCreateFunc.getInstance())
                .map(PairMapFunc.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new TocSubscriber(this, content)));
    }

    /**
     * Reads the bundle by content id and version and throws IOException when it cannot be read;
     * mapIssueBundle unwraps the holder again.
     */
    ValueHolder<ContentBundle> loadIssueContent(final IssueBase content) throws IOException {
        return new ValueHolder<>(new ContentBundleLoader(kioskContext.getContentManager(), content.getContentId(), content.getContentVersion()).load());
    }

    Navigation loadNavigation(final IssueBase content) throws IOException {
        return BundleUtils.getNavigation(loadIssueContent(content).get());
    }

    static Object mapIssueBundle(final ValueHolder holder) {
        return holder.get();
    }

    /**
     * Turns (bundle, directory) into ((bundle, directory), navigation), so that one value carries
     * all three; pair.first must be a ContentBundle.
     */
    static Object mapBundlePair(final Pair pair) {
        return Pair.create(pair, BundleUtils.getNavigation((ContentBundle) pair.first));
    }

    /**
     * Skipped when the fragment was removed or its views were released while the load ran.
     */
    void onTocLoaded(final ContentBundle bundle, final Navigation navigation, final IssueBase content, final File directory) {
        if (isAdded() && recyclerView != null) {
            ShowPreviewAction.create(this, content, navigation, bundle).call(directory);
        }
    }

    /**
     * Moves the download row (if shown) out of the way, then shows the table of contents.
     */
    void showPreview(final IssueBase content, final Navigation navigation, final ContentBundle bundle, final File directory) {
        // Position 1 is the row after the placeholder, and findViewByPosition returns null when
        // that row is not laid out. With the row present, it slides out by its height in portrait
        // or its width in landscape over 300 ms; without it, a zero-length animation on the list
        // still fires the end listener at once. Example: a 120 px download row in portrait moves
        // down 120 px.
        final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final View row = recyclerView.getLayoutManager().findViewByPosition(1);
        final View view = row != null ? row : recyclerView;
        final float distance = row == null ? 0 : portrait ? row.getHeight() : row.getWidth();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, portrait ? View.TRANSLATION_Y : View.TRANSLATION_X, distance);
        animator.setDuration(row != null ? 300 : 0);
        animator.addListener(new PreviewAnimationEndListener(this, content, navigation, bundle, directory, view));
        animator.start();
    }

    /**
     * Brings the rows in line with the download state: no download row under a table of
     * contents, else the row for the preview that is not on the device yet.
     */
    void refreshState() {
        // There are three cases. With a table of contents shown, a leftover download row is
        // removed. With a download row present, only its state is updated and row 1 is redrawn.
        // With neither, a row is added when the preview content is not on the device yet.
        final IssueBase downloadIssue = adapter.getDownloadIssue();
        if (adapter.getNavigation() != null) {
            if (downloadIssue != null) {
                adapter.clearDownloadIssue();
            }
        } else if (downloadIssue != null) {
            adapter.setIssueState(issueContentManager.getIssueState(downloadIssue));
            adapter.notifyItemChanged(1);
        } else {
            final IssueBase content = getPreviewContent();
            if (content != null && !issueContentManager.isDownloaded(content)) {
                adapter.setIssueState(issueContentManager.getIssueState(content));
                adapter.setDownloadIssue(content);
            }
        }
    }

    /**
     * Starts the download of the preview, or cancels it.
     */
    void togglePreview(final boolean enabled) {
        // With no download row, this only refreshes, and the refresh shows the state the content
        // manager reports right after the call.
        final IssueBase content = adapter.getDownloadIssue();
        if (content != null) {
            if (enabled) {
                issueContentManager.startDownload(content);
            } else {
                issueContentManager.cancelDownload(content);
            }
        }
        refreshState();
    }

    /**
     * A request of the download row, e.g. an action of its page: the same as a tap on its button.
     */
    void handleCallback(final Object request) {
        // The request is not inspected; any request acts on the current download content.
        final IssueBase content = adapter.getDownloadIssue();
        if (content != null) {
            onIssueSelected(content);
        }
    }

    @Override
    public void onNodeSelected(final NavigationNode node) {
        // Opens nothing when the adapter has no content to show pages from. The node's page index
        // picks where the content opens, and the purchase state passed on is that of the issue,
        // not of its preview. A preview is tracked under its issue, while the issue itself is
        // tracked directly.
        final IssueBase content = adapter.getPreviewIssue();
        if (content == null) {
            return;
        }
        pendingSelection = node;
        final Bundle args = KioskIssueLookup.createContentBundle(content, node.getPageIndex(), null, purchasesManager.isPurchased(issue));
        args.putBundle("EXTRA_CONTENT_METADATA", KioskIssueLookup.createContentMetadata(kioskContext.getMetadataManager().getMetadata(), content));
        kioskContext.openContent(content.getId(), content.getVersion(), content.getName(), args);
        if (tracker != null) {
            tracker.trackEvent(content instanceof PreviewIssue
                    ? new IssuePreviewOpenedEvent(((PreviewIssue) content).getIssue())
                    : new IssueOpenedEvent(content));
        }
    }

    @Override
    public void onIssueSelected(final IssueBase content) {
        // The flag is true only when the content is not downloading, so a tap starts an idle
        // download and cancels a running one.
        PreviewToggleAction.create(this, !issueContentManager.isDownloading(content)).execute();
    }

    @Override
    public void onDismiss() {
        close();
    }

    @Override
    public void onDownloadStateChanged(final ContentPackage contentPackage, final DownloadState previousState,
                                       final DownloadState newState, @Nullable final Object data) {
        // Events for other packages are ignored by comparing against the full content id,
        // publication key included. A finished download loads the table of contents, and any other
        // state only refreshes the rows.
        final IssueBase content = adapter.getDownloadIssue();
        if (content == null || !contentPackage.getId().equals(content.getContentId())) {
            return;
        }
        if (newState == DownloadState.FINISHED) {
            loadToc(content);
        } else {
            refreshState();
        }
    }

    /**
     * Progress and deletion events are not used by this screen.
     */
    @Override
    public void onDownloadProgress(final ContentPackage contentPackage, final int progress, final long currentSize, final long finalSize) {
    }

    @Override
    public void onContentVersionDeleted(final String packageId, final int version) {
    }

    @Override
    public void onContentDeleted(final String packageId) {
    }
}
