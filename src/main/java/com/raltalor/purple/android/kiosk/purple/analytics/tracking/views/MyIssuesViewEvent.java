/*
 * Analytics event KIOSK_MY_ISSUES_VIEW, with no attributes.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.tracking.views;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;

/**
 * The kiosk shows the user's own issues.
 */
public class MyIssuesViewEvent extends AnalyticsEvent {

    public MyIssuesViewEvent() {
        super("KIOSK_MY_ISSUES_VIEW");
    }
}
