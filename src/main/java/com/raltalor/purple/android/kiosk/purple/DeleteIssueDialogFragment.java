/*
 * Asks the user to confirm deleting one issue. On OK it deletes the issue through the kiosk
 * manager and records an analytics event. Only the issue id travels in the arguments bundle.
 * onCreate resolves that id against the manager's current issue, and this must happen before
 * onCreateDialog reads the issue's name and captures the issue for the button.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueDeletedEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import javax.inject.Inject;

public class DeleteIssueDialogFragment extends PurpleBaseDialogFragment {

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    KioskContext kioskContext;

    private Issue issue;

    public DeleteIssueDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public static DeleteIssueDialogFragment newInstance(final Issue issue) {
        final DeleteIssueDialogFragment dialogFragment = new DeleteIssueDialogFragment();
        final Bundle args = new Bundle();
        // Storing the id rather than the Issue keeps the arguments a plain string that survives
        // fragment recreation. The object is looked up again in onCreate.
        args.putString("ARG_ISSUE_ID", issue.getId());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String issueId = getArguments().getString("ARG_ISSUE_ID");
        // Needs purpleKioskManager to be injected already when this runs. The lookup result is
        // cast to Issue.
        issue = (Issue) KioskIssueLookup.findIssue(purpleKioskManager.getCurrentIssue(), issueId);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Issue issueToDelete = issue;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_issue_title)
                .setMessage(getString(R.string.delete_issue_message_android, issue.getName()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Deletes first, then reports the event if a tracking service exists. A null
                    // service only skips the event, and the dialog closes either way.
                    purpleKioskManager.deleteIssue(issueToDelete);
                    final KioskTrackingService trackingService = kioskContext.getTrackingService();
                    if (trackingService != null) {
                        trackingService.trackEvent(new IssueDeletedEvent(issueToDelete));
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
