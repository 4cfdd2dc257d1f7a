/*
 * Analytics event KIOSK_ISSUE_DOWNLOADED. It takes a full Issue, so publication id and name are
 * included.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

public class IssueDownloadedEvent extends IssueEvent {

    public IssueDownloadedEvent(Issue issue) {
        super("KIOSK_ISSUE_DOWNLOADED", issue);
    }
}
