package com.raltalor.purple.android.presenter.storytelling.event;

/**
 * Proceed (purchase or download) was clicked on the overlay of a preview page.
 */
public class ProceedClickedEvent {
}
