/*
 * Filter for the "my issues" view. An issue passes if its content is on the device or if it is a
 * paid issue the user has bought.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import rx.functions.Func1;

/**
 * "My issues": the issues on the device and the paid issues the user owns.
 */
final class MyIssuesFilter implements Func1<Issue, Boolean> {

    private final KioskFragment fragment;

    MyIssuesFilter(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(Issue issue) {
        // A downloaded issue passes even when free. A bought paid issue passes even when not
        // downloaded. The && skips the purchase check for free issues.
        return fragment.issueContentManager.isDownloaded(issue)
                || (issue.isPaid() && fragment.kioskPurchasesManager.isPurchased(issue));
    }
}
