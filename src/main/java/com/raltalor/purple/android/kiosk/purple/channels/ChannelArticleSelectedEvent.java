/*
 * Carries the tapped issue from a channel list row to subscribers on the kiosk bus; the
 * constructor is package-private, so only code in this package creates it.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Posted on the kiosk bus when an article of a channel list is tapped.
 */
public class ChannelArticleSelectedEvent {

    private final Issue article;

    ChannelArticleSelectedEvent(Issue article) {
        this.article = article;
    }

    public Issue getArticle() {
        return article;
    }
}
