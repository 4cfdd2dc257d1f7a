/*
 * Wraps an Rx emitter. onFinished emits the result and then completes, so subscribers see one item
 * per worker run.
 */
package com.raltalor.purple.android.app.purple.status;

import rx.Emitter;

/**
 * Hands the one result of a resource worker to the update stream, then completes it.
 */
public class ProgressEmitter {

    private final Emitter<SyncResult> emitter;

    public ProgressEmitter(final Emitter<SyncResult> emitter) {
        this.emitter = emitter;
    }

    public void onFinished(final SyncResult result) {
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
