/*
 * Works through one KioskFragment: it reads that fragment's purchases manager, issue content
 * manager and kiosk context. At most one issue waits in pendingIssue. A tap that starts a download
 * replaces it, a tap that cancels clears it, and onDownloadStateChanged opens it on FINISHED while
 * the fragment is active.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import javax.annotation.Nullable;

/**
 * What a tap on an issue cell does: a paid issue not yet bought shows the paid-issue dialog, a
 * downloaded one opens, an outdated one offers the update, a running download is cancelled, and
 * any other issue is downloaded and opened once its download finishes.
 */
public class IssueAdapterCallback {

    private final KioskFragment fragment;

    /**
     * The issue to open when its download finishes.
     */
    @Nullable
    private Issue pendingIssue;

    private IssueAdapterCallback(KioskFragment fragment) {
        this.fragment = fragment;
    }

    public static IssueAdapterCallback create(KioskFragment fragment) {
        return new IssueAdapterCallback(fragment);
    }

    void onIssueClicked(Issue issue) {
        // The purchase check comes first, so an unbought paid issue shows the dialog even when its
        // content is already downloaded; isPurchasable is handed to the dialog.
        if (issue.isPaid() && !fragment.kioskPurchasesManager.isPurchased(issue)) {
            showDialog(PaidIssueDialogFragment.newInstance(issue, issue.isPurchasable()), PaidIssueDialogFragment.TAG);
            return;
        }
        switch (fragment.issueContentManager.getIssueState(issue)) {
            case CURRENT:
                openIssue(issue);
                break;
            case OUTDATED:
                showDialog(IssueUpdateAvailableDialogFragment.newInstance(issue), IssueUpdateAvailableDialogFragment.TAG);
                break;
            // A tap during any download phase cancels that download and clears pendingIssue, so
            // nothing opens when the CANCELED state arrives.
            case DOWNLOAD_QUEUED:
            case DOWNLOADING:
            case POST_PROCESSING:
                pendingIssue = null;
                fragment.issueContentManager.cancelDownload(issue);
                break;
            // UNAVAILABLE, DOWNLOAD_FAILED and DOWNLOAD_CANCELLED land here. The download starts
            // and this issue becomes the pending one, replacing any issue that was waiting.
            default:
                pendingIssue = issue;
                fragment.issueContentManager.startDownload(issue);
                break;
        }
    }

    void onDeleteClicked(Issue issue) {
        showDialog(DeleteIssueDialogFragment.newInstance(issue), DeleteIssueDialogFragment.class.getSimpleName());
    }

    /**
     * Opens the issue waiting for its download once it has finished; a failed or cancelled
     * download drops it.
     */
    void onDownloadStateChanged(String contentId, DownloadState state) {
        final Issue issue = pendingIssue;
        // Events for other issues are ignored, and any state other than FINISHED, FAILED or
        // CANCELED leaves the issue waiting.
        if (issue != null && contentId.equals(issue.getContentId())) {
            // Cleared before opening, so a second FINISHED for the same id does nothing. If the
            // fragment is not active, the issue is dropped rather than kept for later.
            if (state == DownloadState.FINISHED) {
                pendingIssue = null;
                if (fragment.isActive()) {
                    openIssue(issue);
                }
            } else if (state == DownloadState.FAILED || state == DownloadState.CANCELED) {
                pendingIssue = null;
            }
        }
    }

    private void showDialog(DialogFragment dialog, String tag) {
        dialog.show(fragment.getChildFragmentManager(), tag);
    }

    /**
     * Opens the downloaded issue in the reader (TitleHost.openContent) with its kiosk arguments.
     */
    private void openIssue(Issue issue) {
        // The purchase flag only goes into the arguments; both callers get here after
        // onIssueClicked has passed the paid-issue check.
        final boolean purchased = fragment.kioskPurchasesManager.isPurchased(issue);
        final Bundle arguments = KioskIssueLookup.createIssueArguments(issue, null, purchased);
        // Only channel publications get the presenter extra.
        if (KioskIssueLookup.isChannel(issue.getPublication())) {
            arguments.putString("EXTRA_CONTENT_PRESENTER", "ChannelContentPresenter");
        }
        final MetadataManager metadataManager = fragment.kioskContext.getMetadataManager();
        // Without a metadata manager the issue still opens, just without EXTRA_CONTENT_METADATA.
        if (metadataManager != null) {
            arguments.putBundle("EXTRA_CONTENT_METADATA", KioskIssueLookup.createContentMetadata(metadataManager.getMetadata(), issue));
        }
        // IssueOpenedEvent is tracked only when openContent returns true and a tracking service is
        // set.
        if (fragment.kioskContext.openContent(issue.getContentId(), null, issue.getName(), arguments)) {
            final KioskTrackingService trackingService = fragment.kioskContext.getTrackingService();
            if (trackingService != null) {
                trackingService.trackEvent(new IssueOpenedEvent(issue));
            }
        }
    }
}
