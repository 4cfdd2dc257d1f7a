/*
 * Shows one issue with a title, a progress bar and one action button. onStart registers with the
 * content and kiosk managers and onStop unregisters. The kiosk callback picks the first issue of
 * the first publication that has issues, and download callbacks redraw the view. updateView
 * derives every widget's state from the issue and the content manager alone. A click opens the
 * purchase dialog, opens the issue, or starts a download and sets openWhenDownloaded, so that the
 * FINISHED callback repeats the click action.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.BaseKioskFragment;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskManagerListener;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The kiosk screen of a single-issue app: the app's one issue (the first of the kiosk) with one
 * button that downloads it, or reads it once it is on the device. A download started here opens
 * the issue when it finishes.
 */
public class PurpleSingleIssueKioskFragment extends BaseKioskFragment implements KioskManagerListener, ContentManagerListener {

    /**
     * Null until a kiosk arrives, and also when no publication in it has an issue; every method
     * checks it first.
     */
    @Nullable
    private Issue issue;

    /**
     * Set only by a click that starts a download, and cleared when that download reports FINISHED.
     */
    private boolean openWhenDownloaded;

    private TextView titleView;

    private ProgressBar progressBar;

    private Button actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_purple_single_issue_kiosk, container, false);
        titleView = ViewFinder.findView(view, R.id.txt_issue_name);
        progressBar = ViewFinder.findView(view, R.id.progress_issue_download);
        actionButton = ViewFinder.findView(view, R.id.btn_issue_action);
        actionButton.setOnClickListener(v -> onActionClicked());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final KioskContext kioskContext = getKioskContext();
        kioskContext.getIssueContentManager().addListener(this);
        // Reports the current kiosk, if there is one, at once.
        kioskContext.getKioskManager().addListener(this);
        // Draws right away even if no kiosk has arrived yet; with a null issue that means an
        // indeterminate visible bar and a disabled button.
        updateView();
    }

    @Override
    public void onStop() {
        final KioskContext kioskContext = getKioskContext();
        // Unregistered in the reverse order of registration, so no callback reaches the fragment
        // after it has stopped.
        kioskContext.getKioskManager().removeListener(this);
        kioskContext.getIssueContentManager().removeListener(this);
        super.onStop();
    }

    private void onActionClicked() {
        // Nothing to act on until a kiosk has supplied an issue; the button is disabled then, too.
        if (issue == null) {
            return;
        }
        final KioskContext kioskContext = getKioskContext();
        final IssueContentManager contentManager = kioskContext.getIssueContentManager();
        final boolean purchased = kioskContext.getPurchasesManager().isPurchased(issue);
        final IssueState state = contentManager.getIssueState(issue);
        // Order matters: an unpaid paid issue always gets the purchase dialog, even if its content
        // is already on the device. Only after that does a CURRENT or OUTDATED state open the
        // issue.
        if (issue.isPaid() && !purchased) {
            PaidIssueDialogFragment.newInstance(issue, issue.isPurchasable()).show(getChildFragmentManager(), PaidIssueDialogFragment.TAG);
        } else if (state == IssueState.CURRENT || state == IssueState.OUTDATED) {
            kioskContext.openContent(issue.getContentId(), null, null, KioskIssueLookup.createIssueArguments(issue, null, purchased));
        } else if (!contentManager.isDownloading(issue)) {
            openWhenDownloaded = true;
            contentManager.startDownload(issue);
        }
    }

    private void updateView() {
        // All three views are set in onCreateView and cleared together in releaseViews, so a null
        // title means callbacks arriving without a view are ignored.
        if (titleView == null) {
            return;
        }
        final IssueContentManager contentManager = getKioskContext().getIssueContentManager();
        final boolean downloading = issue != null && contentManager.isDownloading(issue);
        final Integer progress = issue != null ? contentManager.getIssueProgress(issue) : null;
        // Example: an issue downloading at 40 gives a visible, determinate bar at 40, a disabled
        // button and the Download label; once CURRENT, the bar is gone and the label reads Read.
        final IssueState state = contentManager.getIssueState(issue);
        titleView.setText(issue != null ? issue.getName() : null);
        progressBar.setVisibility(issue == null || downloading ? View.VISIBLE : View.GONE);
        // With no progress reported yet, the bar spins instead of showing 0.
        progressBar.setIndeterminate(issue == null || progress == null);
        progressBar.setProgress(progress != null ? progress : 0);
        actionButton.setEnabled(issue != null && !downloading);
        actionButton.setText(state == IssueState.CURRENT || state == IssueState.OUTDATED ? R.string.kiosk_issue_read : R.string.download);
    }

    @Override
    public void onIssueReceived(@Nonnull IssueList kiosk) {
        issue = null;
        // Takes the first issue of the first publication that has any; publications with empty
        // issue lists are skipped, and with no issue at all the field is reset to null.
        for (ChannelList channel : kiosk.getPublications()) {
            if (!channel.getIssues().isEmpty()) {
                issue = channel.getIssues().get(0);
                break;
            }
        }
        updateView();
    }

    @Override
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState oldState, DownloadState newState, @Nullable Object data) {
        // Ignores packages of other content; only this issue's content id triggers a redraw and
        // the open-after-download step.
        if (issue != null && contentPackage.getId().equals(issue.getContentId())) {
            updateView();
            if (newState == DownloadState.FINISHED && openWhenDownloaded) {
                // The flag is cleared first; then the click action runs again, which opens the
                // issue if its state is now CURRENT or OUTDATED.
                openWhenDownloaded = false;
                onActionClicked();
            }
        }
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
        // Redraws for every package's progress, not just this issue's; updateView reads the
        // progress from the content manager, not from these arguments.
        updateView();
    }

    @Override
    public void onContentVersionDeleted(String contentId, int version) {
        updateView();
    }

    @Override
    public void onContentDeleted(String contentId) {
        updateView();
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(KioskManager.ErrorType errorType, Exception exception) {
    }

    @Override
    public void onKioskLoading() {
    }

    @Override
    public void onCategorySelectionNeeded() {
    }

    @Override
    public void handleFragment(Fragment fragment) {
        // Fragments opened from this screen, such as the purchase dialog, are handed to the kiosk
        // activity.
        getKioskActivity().showFragment(fragment);
    }

    @Override
    protected void saveState(Bundle savedState) {
        // the issue is looked up again from the kiosk
    }

    @Override
    protected void releaseViews() {
        // With the views null, updateView returns at once until onCreateView sets them again.
        titleView = null;
        progressBar = null;
        actionButton = null;
    }
}
