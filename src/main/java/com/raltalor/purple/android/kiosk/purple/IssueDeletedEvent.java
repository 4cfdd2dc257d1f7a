/*
 * Carries the id of the issue, not the issue itself.
 */
package com.raltalor.purple.android.kiosk.purple;

/**
 * The downloaded content of an issue was deleted by the user.
 */
public class IssueDeletedEvent extends KioskEvent {

    private final String issueId;

    public IssueDeletedEvent(String issueId) {
        this.issueId = issueId;
    }

}
