/*
 * Tracking event for an opened page. Besides the content id and name, it copies the page's id,
 * alias, label, index, number, title and section from the given Content into string properties.
 */
package com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;

public class ContentPageOpenedEvent extends ContentEvent {

    public ContentPageOpenedEvent(String contentId, String contentName, Content content) {
        super("PRESENTER_CONTENT_PAGE_OPENED", contentId, contentName);
        // A null content argument throws NullPointerException here, after the base properties are
        // already added.
        addProperty("PAGE_ID", content.getId());
        addProperty("PAGE_ALIAS", content.getAlias());
        addProperty("PAGE_LABEL", content.getLabel());
        // Index and number go through String.valueOf, so a numeric value is stored as its decimal
        // text.
        addProperty("PAGE_INDEX", String.valueOf(content.getIndex()));
        addProperty("PAGE_NUMBER", String.valueOf(content.getNumber()));
        // Only title and section pass through BundleUtils.getString, while id, alias and label are added as
        // returned.
        addProperty("PAGE_TITLE", BundleUtils.getString(content.getTitle()));
        addProperty("PAGE_SECTION", BundleUtils.getString(content.getSection()));
    }

}
