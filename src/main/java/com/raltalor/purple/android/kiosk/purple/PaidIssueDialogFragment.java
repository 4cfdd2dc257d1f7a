/*
 * Shows a small, non-fullscreen dialog for an issue the reader cannot open. Its arguments hold
 * only the issue id and two flags. onCreate rebuilds the issue and its collaborators from the
 * application's kiosk context. onCreateDialog then shows either a purchase prompt wired to
 * PaidIssueClickListener or a notice that read permission has expired. The listener reads the
 * package-visible fields set in onCreate.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import javax.annotation.Nonnull;

public class PaidIssueDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = PaidIssueDialogFragment.class.getSimpleName();

    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    private static final String ARG_PURCHASE_MODE = "ARG_PURCHASE_MODE";

    private static final String ARG_PURCHASE_OPTIONS_AVAILABLE = "ARG_PURCHASE_OPTIONS_AVAILABLE";

    /**
     * This field and purchasesManager, issue, purchaseMode and kioskContext are package-visible so
     * PaidIssueClickListener can read them; onCreate fills all of them.
     */
    KioskFragmentFactory fragmentFactory;

    KioskPurchasesManager purchasesManager;

    Issue issue;

    boolean purchaseMode;

    PurpleKioskContext kioskContext;

    private boolean purchaseOptionsAvailable;

    /**
     * Sets purchaseOptionsAvailable to true, so the dialog offers the purchase button.
     */
    public static PaidIssueDialogFragment newInstance(@Nonnull Issue issue, boolean purchaseMode) {
        return newInstance(issue, purchaseMode, true);
    }

    public static PaidIssueDialogFragment newInstance(@Nonnull Issue issue, boolean purchaseMode, boolean purchaseOptionsAvailable) {
        PaidIssueDialogFragment fragment = new PaidIssueDialogFragment();
        Bundle args = new Bundle();
        // Only the id goes into the arguments. onCreate finds the issue again through the kiosk
        // manager's current issue.
        args.putString(ARG_ISSUE_ID, issue.getId());
        args.putBoolean(ARG_PURCHASE_MODE, purchaseMode);
        args.putBoolean(ARG_PURCHASE_OPTIONS_AVAILABLE, purchaseOptionsAvailable);
        fragment.setArguments(args);
        return fragment;
    }

    public PaidIssueDialogFragment() {
        fullscreen = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String issueId = args.getString(ARG_ISSUE_ID);
        purchaseMode = args.getBoolean(ARG_PURCHASE_MODE);
        purchaseOptionsAvailable = args.getBoolean(ARG_PURCHASE_OPTIONS_AVAILABLE);
        // Throws UnsupportedOperationException unless the application is a KioskApplication whose
        // kiosk context is a PurpleKioskContext; the casts that follow depend on these checks.
        final Application application = getActivity().getApplication();
        if (!(application instanceof KioskApplication)) {
            throw new UnsupportedOperationException("This presenter only works in a PurpleApplication");
        }
        final KioskContext context = ((KioskApplication) application).getKioskContext();
        if (!(context instanceof PurpleKioskContext)) {
            throw new UnsupportedOperationException("This presenter only works with a PurpleKioskContext");
        }
        kioskContext = (PurpleKioskContext) context;

        // The lookup searches from the kiosk manager's current issue for issueId, and the result
        // is cast to Issue.
        issue = (Issue) KioskIssueLookup.findIssue(kioskContext.getKioskManager().getCurrentIssue(), issueId);
        purchasesManager = kioskContext.getPurchasesManager();
        fragmentFactory = kioskContext.getFragmentFactory();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With purchase options the dialog shows a purchase button handled by
        // PaidIssueClickListener and a cancel button with no listener. Without them it shows one
        // OK button that only dismisses.
        if (purchaseOptionsAvailable) {
            return new android.support.v7.app.AlertDialog.Builder(
                getActivity()
            ).setTitle(
                R.string.dialog_cannot_open_paid_issue_title)
                .setMessage(R.string.dialog_cannot_open_paid_issue_message)
                .setPositiveButton(R.string.dialog_cannot_open_paid_issue_purchase, PaidIssueClickListener.create(this))
                .setNegativeButton(R.string.dialog_cannot_open_paid_issue_cancel, null)
                .create();
        }
        else {
            return new android.support.v7.app.AlertDialog.Builder(
                getActivity()
            ).setTitle(
                R.string.hint)
            .setMessage(R.string.dialog_read_permission_expired_message)
            .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
            .create();
        }
    }

    final void purchaseIssue() {
        // Passes the host context as an Activity together with the issue's product id; the cast
        // holds only while the fragment is attached to an Activity.
        purchasesManager.purchaseProduct((Activity) getContext(), issue.getProductId());
    }
}
