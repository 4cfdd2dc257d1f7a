/*
 * Receives the version list for the versions screen and refills the fragment's adapter and stored
 * versions on each emission. On completion it hides the progress view and attaches the adapter to
 * the list view. Errors are logged and passed to the fragment's showLoadError.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersionEntry;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

class IssueVersionsSubscriber extends Subscriber<Object> {

    final PurpleManagerIssueVersionsFragment fragment;


    IssueVersionsSubscriber(final PurpleManagerIssueVersionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(final Object data) {
        updateVersions((List<IssueVersionEntry>) data);
    }

    @Override
    public void onCompleted() {
        // The adapter is attached only once the stream completes, so the list view has no adapter
        // until then.
        fragment.progressView.setVisibility(View.GONE);
        fragment.listView.setAdapter(fragment.adapter);
    }

    @Override
    public void onError(final Throwable e) {
        PurpleManagerIssueVersionsFragment.LOGGER.error("Could not load versions: {}", e.getMessage(), e);
        fragment.showLoadError(e);
    }

    public void updateVersions(final List<IssueVersionEntry> versions) {
        // The adapter is cleared first, so repeated emissions replace the rows instead of
        // appending to them.
        fragment.adapter.clear();
        fragment.versions = new ArrayList<>(versions);
        fragment.adapter.addAll(fragment.versions);
    }
}
