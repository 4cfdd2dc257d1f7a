/*
 * Tells the user a newer version of an issue exists, then either starts downloading it or opens
 * the copy already on the device. Only the issue id is passed in the arguments. onCreate resolves
 * the Issue against the kiosk manager's current issue, and onCreateDialog and both button actions
 * work on that resolved object. Opening runs purchase checks first: an unpurchased paid issue
 * leads to a purchase screen or a paid-issue dialog instead of the content.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class IssueUpdateAvailableDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = IssueUpdateAvailableDialogFragment.class.getSimpleName();

    @Inject
    IssueContentManager issueContentManager;

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    KioskFragmentFactory fragmentFactory;

    @Inject
    KioskFragmentManager fragmentManager;

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    KioskContext kioskContext;

    @Inject
    MetadataManager metadataManager;

    private Issue issue;

    public IssueUpdateAvailableDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public static IssueUpdateAvailableDialogFragment newInstance(@Nonnull final Issue issue) {
        final IssueUpdateAvailableDialogFragment dialogFragment = new IssueUpdateAvailableDialogFragment();
        final Bundle args = new Bundle();
        args.putString("ARG_ISSUE_ID", issue.getId());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String issueId = getArguments().getString("ARG_ISSUE_ID");
        issue = (Issue) KioskIssueLookup.findIssue(purpleKioskManager.getCurrentIssue(), issueId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_new_version_available_title)
                .setMessage(R.string.dialog_new_version_available_message)
                .setPositiveButton(R.string.issue_update, (dialog, which) -> {
                    // Each button dismisses before acting. The prompt is gone before a download
                    // starts, or before content, a purchase screen or another dialog appears.
                    dialog.dismiss();
                    downloadIssue();
                })
                .setNegativeButton(R.string.dialog_new_version_available_view_old, (dialog, which) -> {
                    dialog.dismiss();
                    openIssue();
                })
                .create();
    }

    final void downloadIssue() {
        // Requests the newer version. The dialog does nothing further after the download is
        // requested.
        issueContentManager.startDownload(issue);
    }

    final void openIssue() {
        final ChannelList channelList = issue.getPublication();
        final boolean isPaid = issue.isPaid();
        final boolean available = purchasesManager.isPurchased(issue);
        final boolean isChannelIssue = KioskIssueLookup.isChannel(channelList);
        // There are three outcomes, checked in order. A paid, unpurchased channel issue opens the
        // purchase fragment. Any other paid, unpurchased issue shows PaidIssueDialogFragment.
        // Anything else opens content, including a free issue whose isPurchased is false. For
        // example, isPaid true with isPurchased true goes straight to the content.
        if (isChannelIssue && isPaid && !available) {
            // channel paid issue
            kioskContext.openFragment(fragmentFactory.createPurchaseFragment());
            return;
        }
        if (isPaid && !available) {
            // issue paid
            final PaidIssueDialogFragment paidIssueDialog = PaidIssueDialogFragment.newInstance(issue, false);
            fragmentManager.showDialog(paidIssueDialog);
        } else {
            // issue available
            final Bundle kioskMetadata = KioskIssueLookup.createIssueArguments(issue, null, available);
            if (isChannelIssue) {
                // Channel issues also name the presenter that should show them. Other issues leave
                // this extra unset.
                kioskMetadata.putString("EXTRA_CONTENT_PRESENTER", "ChannelContentPresenter");
            }
            final Bundle contentMetadata = KioskIssueLookup.createContentMetadata(metadataManager.getMetadata(), issue);
            kioskMetadata.putBundle("EXTRA_CONTENT_METADATA", contentMetadata);
            // The old version is the one on the device; the feed's new version is not downloaded.
            Integer version = null;
            // Keeps the version of the last READY package in list order. With packages [READY 3,
            // READY 4, DOWNLOADING 5] it becomes 4. With no READY package it stays null.
            for (ContentPackage contentPackage : kioskContext.getContentManager().getPackages(issue.getContentId())) {
                if (contentPackage.getState() == ContentPackageState.READY) {
                    version = contentPackage.getVersion();
                }
            }
            // The name and contentId come from the resolved issue. kioskMetadata carries the flags
            // and the content metadata bundle built above.
            kioskContext.openContent(issue.getContentId(), version, issue.getName(), kioskMetadata);
            //Analytics Tracking
            final KioskTrackingService trackingService = kioskContext.getTrackingService();
            // Tracking is optional: without a service the issue still opens and only the event is
            // skipped.
            if (trackingService != null) {
                trackingService.trackEvent(new IssueOpenedEvent(issue));
            }
        }
    }
}
