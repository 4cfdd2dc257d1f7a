package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManagerListenerAdapter;

import rx.functions.Cancellable;

/**
 * Cancellable that hands the kiosk listener to the presenter when the emission it guards is
 * cancelled.
 */
final class LoadCompleteAction implements Cancellable {
    private final MultiIssueContentPresenterPresenter presenter;

    private final KioskManagerListenerAdapter kiosk;

    private LoadCompleteAction(MultiIssueContentPresenterPresenter presenter, KioskManagerListenerAdapter kiosk) {
        this.presenter = presenter;
        this.kiosk = kiosk;
    }

    public static Cancellable create(MultiIssueContentPresenterPresenter presenter, KioskManagerListenerAdapter kiosk) {
        return new LoadCompleteAction(presenter, kiosk);
    }

    @Override
    public void cancel() throws Exception 
    {
        // Runs on cancellation, not on completion, despite the class name.
        presenter.stopListening(kiosk);
    }
}
