/*
 * CHANNEL widens the paged issues to a whole publication; KIOSK keeps the single opened issue.
 */
package com.raltalor.purple.android.presenter.storytelling;

/**
 * What the reader shows: an issue of the kiosk or the articles of a channel.
 */
public enum PresenterMode {
    KIOSK,
    CHANNEL
}
