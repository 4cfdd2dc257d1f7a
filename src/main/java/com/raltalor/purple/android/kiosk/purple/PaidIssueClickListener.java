/*
 * Positive-button handler for the paid-issue dialog. It works on the owning fragment's
 * package-visible fields, so that fragment's onCreate must have run before any click.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

final class PaidIssueClickListener implements DialogInterface.OnClickListener {

    private final PaidIssueDialogFragment fragment;

    private PaidIssueClickListener(PaidIssueDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(PaidIssueDialogFragment fragment) {
        return new PaidIssueClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // purchaseMode decides between buying the issue in place and opening the fragment built
        // for the issue's purchase target.
        if (fragment.purchaseMode) {
            fragment.purchaseIssue();
        } else {
            Fragment nextFragment = fragment.fragmentFactory.createFragment(fragment.issue.getPurchaseTarget(), false);
            fragment.kioskContext.openFragment(nextFragment);
        }
    }
}
