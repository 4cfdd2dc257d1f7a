/*
 * Analytics event KIOSK_PUBLICATION_VIEW, carrying the shown publication's id and name as
 * PUBLICATION_ID and PUBLICATION_NAME.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.tracking.views;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

/**
 * The kiosk shows the issues of one publication.
 */
public class PublicationViewEvent extends AnalyticsEvent {

    public PublicationViewEvent(ChannelList publication) {
        super("KIOSK_PUBLICATION_VIEW");
        putAttribute("PUBLICATION_ID", publication.getId());
        putAttribute("PUBLICATION_NAME", publication.getName());
    }
}
