/*
 * Analytics event KIOSK_CHANNEL_OPENED, carrying the channel list's id and name as publication
 * attributes. Unlike PublicationOpenedEvent, it copies no properties.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

public class ChannelOpenedEvent extends AnalyticsEvent {

    public ChannelOpenedEvent(ChannelList channelList) {
        super("KIOSK_CHANNEL_OPENED");
        putAttribute("PUBLICATION_ID", channelList.getId());
        putAttribute("PUBLICATION_NAME", channelList.getName());
    }
}
