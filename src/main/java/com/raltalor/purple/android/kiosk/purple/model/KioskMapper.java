/*
 * Sets fields on the parsed issues in place, then builds an IssueList from the feed's publications
 * and promotion.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

/**
 * Turns the kiosk feed into the kiosk model and links each issue to its publication.
 */
public final class KioskMapper {

    private KioskMapper() {
    }

    public static IssueList toIssueList(KioskDto kioskDto) {
        // Each issue gets both the object link and the key, so later code can use either; a
        // publication without a publicationKey attribute hands on null.
        for (ChannelList publication : kioskDto.getPublications()) {
            for (Issue issue : publication.getIssues()) {
                issue.setPublication(publication);
                issue.setPublicationKey(publication.getPublicationKey());
            }
        }
        return new IssueList(kioskDto.getPublications(), kioskDto.getPromotion());
    }
}
