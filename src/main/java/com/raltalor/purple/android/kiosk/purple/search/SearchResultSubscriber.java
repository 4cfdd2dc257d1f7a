/*
 * Receives the filtered, sorted results on the main thread and adds rows to the fragment's
 * adapter. When the stream ends it hides the progress bar and refreshes the list once. headerAdded
 * makes the special-issue header appear at most once per subscriber.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.view.View;

import com.raltalor.purple.android.kiosk.purple.AppType;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.network.IssuePageResult;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;

import rx.Subscriber;

class SearchResultSubscriber extends Subscriber<IssueSearchResult> {

    final KioskSearchFragment fragment;

    private boolean headerAdded;

    final boolean showAll;

    SearchResultSubscriber(KioskSearchFragment fragment, boolean showAll) {
        this.fragment = fragment;
        this.showAll = showAll;
    }

    @Override
    public void onNext(IssueSearchResult result) {

        addResult(result);
    }

    @Override
    public void onCompleted() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.setNotifyOnChange(true);
    }

    @Override
    public void onError(Throwable e) {
        KioskSearchFragment.logger.error(e.getMessage(), e);
        fragment.progressBar.setVisibility(View.GONE);
    }

    /**
     * Example, in a normal app with showAll false: a special issue S with two pages followed by a
     * normal issue N gives the rows header, S page 1, S page 2, N.
     */
    public void addResult(IssueSearchResult result) {
        boolean isSpecialIssue = KioskIssueLookup.isSpecialIssue(result.getIssue());
        final boolean isSingleIssueMode = fragment.configurationManager.getAppType() == AppType.SINGLE_ISSUE;

        // build and add a header for special issues
        if (!isSingleIssueMode) {
            // The special issue itself never gets a row; only its header and its pages are shown.
            if (!(headerAdded) && isSpecialIssue) {
                fragment.adapter.add(new HeaderItem());
                headerAdded = true;
            } else if (!isSpecialIssue) {
                fragment.adapter.add(result);
            }
        }

        // page results are added when all pages are shown, in single issue mode or for special issues
        if (showAll || isSingleIssueMode || isSpecialIssue) {
            for (IssuePageResult pageResult : result.getPageResults()) {
                pageResult.setSearchResult(result);
                fragment.adapter.add(pageResult);
            }
        }
    }

}
