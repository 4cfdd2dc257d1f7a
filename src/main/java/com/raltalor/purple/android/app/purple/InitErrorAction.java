/*
 * RxJava error action that fails the initialization step with a new Exception whose cause is the
 * emitted Throwable. Callers therefore always receive an Exception, even when the stream emitted
 * an Error.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;

import rx.functions.Action1;

final class InitErrorAction implements Action1 {

    private final InitializationCallback initializer;

    private InitErrorAction(InitializationCallback initializer) {
        this.initializer = initializer;
    }

    public static Action1 create(InitializationCallback initializer) {
        return new InitErrorAction(initializer);
    }

    @Override
    public void call(Object t) {
        initializer.onError(new Exception((Throwable) t));
    }
}
