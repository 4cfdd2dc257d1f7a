package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.tracking.article.ArticleEvent;
import com.raltalor.purple.android.kiosk.tracking.issue.IssueEvent;
import com.raltalor.purple.android.kiosk.tracking.page.PageEvent;

/**
 * Default tracking service set by the KioskContext constructor. Every event is discarded.
 */
public class NoOpKioskTrackingService implements KioskTrackingService {
    @Override
    public void trackIssue(IssueEvent issueEvent) {
        // nothing to do
    }

    @Override
    public void trackIssue(ArticleEvent articleEvent) {
        // nothing to do
    }

    @Override
    public void trackIssue(PageEvent pageEvent) {
        // nothing to do
    }

    @Override
    public void trackSetting(String settingId, boolean value) {
        // nothing to do
    }
}
