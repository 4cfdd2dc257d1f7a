/*
 * Tracks that an issue's table of contents was shown, as a ContentEvent with the fixed name
 * PRESENTER_TOC_SHOWN and the content's id and name.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.events.issue;

import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentEvent;

/**
 * The table of contents of an issue was shown.
 */
public class TocShownEvent extends ContentEvent {

    public TocShownEvent(String contentId, String contentName) {
        super("PRESENTER_TOC_SHOWN", contentId, contentName);
    }
}
