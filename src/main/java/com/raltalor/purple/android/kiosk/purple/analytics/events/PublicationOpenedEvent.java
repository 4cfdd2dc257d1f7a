/*
 * Analytics event KIOSK_PUBLICATION_OPENED built from a channel list. It stores the list's id and
 * name as publication attributes, then each of its properties with the key upper-cased in the
 * English locale, so "region" becomes "REGION".
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import java.util.Locale;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;

public class PublicationOpenedEvent extends AnalyticsEvent {

    public PublicationOpenedEvent(ChannelList channelList) {
        super("KIOSK_PUBLICATION_OPENED");
        putAttribute("PUBLICATION_ID", channelList.getId());
        putAttribute("PUBLICATION_NAME", channelList.getName());
        for (Property extra : channelList.getProperties()) {
            putAttribute(org.apache.commons.lang3.StringUtils.upperCase(extra.getKey(), Locale.ENGLISH),
                extra.getValue());
        }
    }
}
