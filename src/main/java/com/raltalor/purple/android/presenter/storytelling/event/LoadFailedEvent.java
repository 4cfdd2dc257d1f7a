package com.raltalor.purple.android.presenter.storytelling.event;

/**
 * A page of the issue could not be loaded.
 */
public class LoadFailedEvent {
}
