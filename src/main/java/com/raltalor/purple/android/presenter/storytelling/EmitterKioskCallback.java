/*
 * Bridges a kiosk manager listener to an Rx emitter: when an issue list arrives it is emitted as a
 * value and the stream is completed. Subscribers therefore get the first received list and then
 * completion.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import javax.annotation.Nonnull;

import rx.Emitter;

class EmitterKioskCallback extends KioskManagerListenerAdapter {
    final MultiIssueContentPresenterPresenter presenter;

    final Emitter emitter;

    EmitterKioskCallback(MultiIssueContentPresenterPresenter presenter, Emitter emitter) {
        this.presenter = presenter;
        this.emitter = emitter;
    }

    @Override
    public void onIssueReceived(@Nonnull IssueList issues) {
        emitter.onNext(issues);
        emitter.onCompleted();
    }
}
