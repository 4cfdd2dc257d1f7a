/*
 * Reads the fragment's eventBus field at click time, so the event goes to whatever bus the
 * fragment holds when the button is pressed. Subscribers to ProceedClickedEvent on that bus then
 * handle the click.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.view.View;

import com.raltalor.purple.android.presenter.storytelling.event.ProceedClickedEvent;

/**
 * Click listener of the proceed button: posts ProceedClickedEvent on the fragment's bus.
 */
final class ProceedClickListener implements View.OnClickListener {
    private final StorytellingFragment fragment;

    private ProceedClickListener(StorytellingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StorytellingFragment fragment) {
        return new ProceedClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.eventBus.post(new ProceedClickedEvent());
    }
}
