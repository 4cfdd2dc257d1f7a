/*
 * Connects the emitter created in listenForIssueList to the removal of its kiosk listener. When
 * the emission is cancelled, the presenter removes the listener from its KioskManager, so the
 * kiosk no longer calls into a finished load. Each instance holds its own listener, so concurrent
 * loads each remove only theirs.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManagerListenerAdapter;

import rx.functions.Cancellable;

/**
 * Cancellable that hands the kiosk listener to the presenter when the emission it guards is
 * cancelled.
 */
final class StopListeningCancellable implements Cancellable {
    private final MultiIssueContentPresenterPresenter presenter;

    private final KioskManagerListenerAdapter kiosk;

    private StopListeningCancellable(MultiIssueContentPresenterPresenter presenter, KioskManagerListenerAdapter kiosk) {
        this.presenter = presenter;
        this.kiosk = kiosk;
    }

    public static Cancellable create(MultiIssueContentPresenterPresenter presenter, KioskManagerListenerAdapter kiosk) {
        return new StopListeningCancellable(presenter, kiosk);
    }

    @Override
    public void cancel() throws Exception 
    {
        // Runs on cancellation, not on completion.
        presenter.stopListening(kiosk);
    }
}
