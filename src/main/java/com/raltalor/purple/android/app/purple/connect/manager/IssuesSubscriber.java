/*
 * Receives the issue list for the issues screen. Each emission replaces the adapter contents and
 * the fragment's issues with a copy of the list. Completion hides the progress view and attaches
 * the adapter to the list view. Errors are logged and handed to the fragment's showLoadError.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class IssuesSubscriber extends Subscriber<Object> {

    final PurpleManagerIssuesFragment fragment;

    IssuesSubscriber(final PurpleManagerIssuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(final Object data) {
        // Emissions must be a List of IssueEntry; the cast is unchecked.
        updateIssues((List<IssueEntry>) data);
    }

    @Override
    public void onCompleted() {
        fragment.progressView.setVisibility(View.GONE);
        fragment.listView.setAdapter(fragment.adapter);
    }

    @Override
    public void onError(final Throwable e) {
        PurpleManagerIssuesFragment.LOGGER.error("Could not load issues: {}", e.getMessage(), e);
        fragment.showLoadError(e);
    }

    public void updateIssues(final List<IssueEntry> issues) {
        // Clearing first makes each emission replace the rows rather than add to them.
        fragment.adapter.clear();
        fragment.issues = new ArrayList<>(issues);
        fragment.adapter.addAll(fragment.issues);
    }
}
