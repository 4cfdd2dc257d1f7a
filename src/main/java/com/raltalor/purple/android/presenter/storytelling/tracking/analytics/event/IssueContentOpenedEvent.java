/*
 * Builds a PRESENTER_ISSUE_CONTENT_OPENED tracking event with the content id and name. Because it
 * extends TrackingEvent directly, it adds the same two properties that ContentEvent would add.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

import com.raltalor.purple.android.presenter.tracking.TrackingEvent;

public class IssueContentOpenedEvent extends TrackingEvent {

    public IssueContentOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_ISSUE_CONTENT_OPENED");
        addProperty("CONTENT_ID", contentId);
        addProperty("CONTENT_NAME", contentName);
    }

}
