/*
 * Subscriber for the "my issues" list. It wraps each emitted list in one untitled ChannelList and
 * shows it in the KioskFragment.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * Shows the sorted "my issues" as one list without publication titles.
 */
final class MyIssuesSubscriber extends Subscriber<List<Issue>> {

    private final KioskFragment fragment;

    MyIssuesSubscriber(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(List<Issue> issues) {
        // A new, untitled ChannelList serves only as a container, so the grid can render the
        // issues as a single publication.
        final ChannelList myIssues = new ChannelList();
        myIssues.getIssues().addAll(issues);
        // Every emission replaces what the fragment shows.
        fragment.showIssues(Collections.singletonList(myIssues), false);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The error is only logged, so the fragment keeps whatever it showed before.
        KioskFragment.logger.warn("Loading my issues failed: {}", e.getMessage());
    }
}
