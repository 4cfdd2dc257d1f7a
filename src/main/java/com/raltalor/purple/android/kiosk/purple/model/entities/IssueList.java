/*
 * Holds the kiosk after parsing: its publications and its promotion, which is null when the feed
 * has none. Both are fixed at construction, and the list is stored as passed rather than copied.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The whole kiosk: its publications and the optional promotion.
 */
public class IssueList {

    private final List<ChannelList> publications;

    @Nullable
    private final Promo promotion;

    public IssueList(List<ChannelList> publications, @Nullable Promo promotion) {
        this.publications = publications;
        this.promotion = promotion;
    }

    public List<ChannelList> getPublications() {
        return this.publications;
    }

    @Nullable
    public Promo getPromotion() {
        return this.promotion;
    }
}
