/*
 * Shows a dialog saying that a searched-for issue is not available, offering a download if it is
 * purchased and a purchase otherwise. newInstance stores only the issue id and the purchased flag
 * in the arguments. onCreate reads them back and resolves the Issue through KioskIssueLookup
 * against the kiosk manager's current issue, so kioskManager must already be injected when
 * onCreate runs. Both buttons go to onClick, which only closes the dialog; callers read the
 * resolved issue through getIssue.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import javax.inject.Inject;

public class KioskIssueNotAvailableDialog extends PurpleBaseDialogFragment implements OnClickListener {

	public static final String TAG = KioskIssueNotAvailableDialog.class.getSimpleName();

	private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

	private static final String ARG_ISSUE_IS_PURCHASED = "ARG_ISSUE_IS_PURCHASED";

	private Issue issue;

	@Inject
	KioskManager kioskManager;

	private boolean purchased;

	public static KioskIssueNotAvailableDialog newInstance(Issue issue, boolean purchased) {
		KioskIssueNotAvailableDialog dialog = new KioskIssueNotAvailableDialog();
		Bundle bundle = new Bundle();
		// Stores the id rather than the Issue, so the arguments Bundle holds only plain values;
		// the Issue is looked up again in onCreate.
		bundle.putString(ARG_ISSUE_ID, issue.getId());
		bundle.putBoolean(ARG_ISSUE_IS_PURCHASED, purchased);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String issueId = args.getString(ARG_ISSUE_ID);
		this.issue = (Issue) KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), issueId);
		// A missing flag reads as false, which selects the purchase wording.
		this.purchased = args.getBoolean(ARG_ISSUE_IS_PURCHASED, false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

		builder.setTitle(R.string.kiosk_search_issue_not_available_title);

		// true shows the download message and button; false shows the purchase message and button.
		// The cancel button is added in both cases.
		if (purchased) {
			builder.setMessage(R.string.kiosk_search_issue_not_available_download);
			builder.setPositiveButton(R.string.download, this);
		} else {
			builder.setMessage(R.string.kiosk_search_issue_not_available_purchase);
			builder.setPositiveButton(R.string.purchase, this);
		}

		builder.setNegativeButton(R.string.cancel, this);

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive dismisses and negative cancels, so only the negative button reaches the
		// fragment's cancel handling. Any other value, such as a neutral button, does nothing.
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		case Dialog.BUTTON_NEGATIVE:
			dialog.cancel();
			break;
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public Issue getIssue() {
		return issue;
	}
}
