/*
 * The index is final, so the event cannot change after it is posted.
 */
package com.raltalor.purple.android.presenter.storytelling.event;

/**
 * The page with the given content index is loaded and shown.
 */
public class ContentReadyEvent {

    private final int index;

    public ContentReadyEvent(int index) {
        this.index = index;
    }

}
