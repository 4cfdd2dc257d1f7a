/*
 * Receives the result of loading an issue's table of contents, a pair of (bundle, file) paired
 * with the navigation. A usable navigation hands everything to onTocLoaded. A missing or empty
 * navigation, or any error, logs a warning, clears the adapter's issue and refreshes the fragment
 * state.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.io.File;

import rx.SingleSubscriber;

class TocSubscriber extends SingleSubscriber<Pair<Pair<ContentBundle, File>, Navigation>> {

    final KioskIssuePreviewFragment fragment;

    final IssueBase issue;

    TocSubscriber(final KioskIssuePreviewFragment fragment,
                  final IssueBase issue) {
        this.fragment = fragment;
        this.issue = issue;
    }

    @Override
    public void onSuccess(final Pair<Pair<ContentBundle, File>, Navigation> data) {
        final ContentBundle bundle = data.first.first;
        final Navigation navigation = data.second;
        // An empty node list is treated like no navigation, since it would produce no TOC page
        // rows.
        if (navigation == null || navigation.getNodes().isEmpty()) {
            KioskIssuePreviewFragment.LOGGER.warn("No toc for content");
            this.fragment.adapter.clearIssue();
            this.fragment.refreshState();
        } else {
            // The file comes from the inner pair and is passed last, after the issue.
            this.fragment.onTocLoaded(bundle, navigation, this.issue, data.first.second);
        }
    }

    @Override
    public void onError(final Throwable e) {
        KioskIssuePreviewFragment.LOGGER.warn("No toc for content: {}", e);
        this.fragment.adapter.clearIssue();
        this.fragment.refreshState();
    }

}
