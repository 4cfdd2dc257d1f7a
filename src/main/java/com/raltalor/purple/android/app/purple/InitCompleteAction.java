/*
 * Zero-argument RxJava action that completes the initialization step it was created for.
 * DeviceIdTask uses it for successful termination of its fetch. Each instance is bound to one
 * callback.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;

import rx.functions.Action0;

final class InitCompleteAction implements Action0 {

    private final InitializationCallback initializer;

    private InitCompleteAction(InitializationCallback initializer) {
        this.initializer = initializer;
    }

    public static Action0 create(InitializationCallback initializer) {
        return new InitCompleteAction(initializer);
    }

    @Override
    public void call() {
        initializer.onComplete();
    }
}
