/*
 * Carries the whole IssueBase rather than an id, so a receiver gets all of its data.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

/**
 * The content of an issue (or its preview) finished downloading.
 */
public class IssueFinishedEvent extends KioskEvent {

    private final IssueBase issue;

    public IssueFinishedEvent(IssueBase issue) {
        this.issue = issue;
    }

}
