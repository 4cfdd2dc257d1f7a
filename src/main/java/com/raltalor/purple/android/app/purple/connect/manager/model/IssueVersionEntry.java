/*
 * Immutable row value that PurpleManagerIssueVersionsFragment builds from an issue's properties,
 * where a missing property leaves its flag false.
 */
package com.raltalor.purple.android.app.purple.connect.manager.model;

import java.util.Date;

/**
 * A version of a Purple Manager issue and whether it is published as release or for review.
 */
public class IssueVersionEntry {

    private final int version;

    private final Date date;

    private final boolean publishedRelease;

    private final boolean publishedReview;

    /**
     * date is stored as given, so this entry shares the caller's Date object.
     */
    public IssueVersionEntry(int version, Date date, boolean publishedRelease, boolean publishedReview) {
        this.version = version;
        this.date = date;
        this.publishedRelease = publishedRelease;
        this.publishedReview = publishedReview;
    }

    public int getVersion() {
        return version;
    }

    public Date getDate() {
        return date;
    }

    public boolean isPublishedRelease() {
        return publishedRelease;
    }

    public boolean isPublishedReview() {
        return publishedReview;
    }
}
