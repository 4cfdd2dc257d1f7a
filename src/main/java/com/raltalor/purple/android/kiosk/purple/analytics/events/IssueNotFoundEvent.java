/*
 * Analytics event KIOSK_ISSUE_NOT_FOUND, carrying the unknown issue id as the ISSUE_ID attribute.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * An action URL named an issue the kiosk does not have.
 */
public class IssueNotFoundEvent extends AnalyticsEvent {

    public IssueNotFoundEvent(String issueId) {
        super("KIOSK_ISSUE_NOT_FOUND");
        putAttribute("ISSUE_ID", issueId);
    }
}
