/*
 * Tracking event for a URL opened from a page. It records the URL plus the same page properties as
 * ContentPageOpenedEvent, all taken from the given Content.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;

public class ContentUrlOpenedEvent extends ContentEvent {

    public ContentUrlOpenedEvent(String url, String contentId, String contentName, Content content) {
        super("PRESENTER_CONTENT_URL_OPENED", contentId, contentName);
        // The URL is added right after the base properties. The content argument must be non-null,
        // because every following line calls a getter on it.
        addProperty("URL", url);
        addProperty("PAGE_ID", content.getId());
        addProperty("PAGE_ALIAS", content.getAlias());
        addProperty("PAGE_LABEL", content.getLabel());
        addProperty("PAGE_INDEX", String.valueOf(content.getIndex()));
        addProperty("PAGE_NUMBER", String.valueOf(content.getNumber()));
        // BundleUtils.getString is applied only to title and section.
        addProperty("PAGE_TITLE", BundleUtils.getString(content.getTitle()));
        addProperty("PAGE_SECTION", BundleUtils.getString(content.getSection()));
    }

}
