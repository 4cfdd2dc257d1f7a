/*
 * Tracking event PRESENTER_ISSUE_OPENED that copies every entry of the given map into its own
 * properties; an empty map adds none.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.events.issue;

import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentEvent;

import java.util.Map;

/**
 * An issue was opened in the reader; carries the publication and issue properties of the intent.
 */
public class IssueOpenedEvent extends ContentEvent {

    public IssueOpenedEvent(String contentId, String contentName, Map<String, String> properties) {
        super("PRESENTER_ISSUE_OPENED", contentId, contentName);
        // properties must not be null. The entries are added in the map's iteration order, after
        // the super constructor has run.
        for (Map.Entry<String, String> property : properties.entrySet()) {
            addProperty(property.getKey(), property.getValue());
        }
    }
}
