/*
 * Callable that defers loading an issue's content until call runs, with the fragment and issue
 * fixed at creation; whatever loadIssueContent returns or throws passes straight to the caller,
 * which chooses the thread.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.util.concurrent.Callable;

final class LoadIssueCallable implements Callable {

    private final KioskIssuePreviewFragment fragment;

    private final IssueBase issue;

    private LoadIssueCallable(final KioskIssuePreviewFragment fragment,
                              final IssueBase issue) {
        this.fragment = fragment;
        this.issue = issue;
    }

    public static Callable create(final KioskIssuePreviewFragment fragment,
                                  final IssueBase issue) {
        return new LoadIssueCallable(fragment, issue);
    }

    @Override
    public Object call() throws Exception {
        return this.fragment.loadIssueContent(this.issue);
    }

}
