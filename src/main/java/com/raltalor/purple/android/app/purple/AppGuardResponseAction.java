/*
 * RxJava success action used by AppGuardCheckTask: it receives the fetched status item, logs it,
 * and turns its response code into completion or an error on the initialization callback.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.status.AppGuardResponse;
import com.raltalor.purple.android.app.purple.status.AppGuardResponseCode;

import rx.functions.Action1;

final class AppGuardResponseAction implements Action1 {

    private final InitializationCallback initializer;

    private AppGuardResponseAction(InitializationCallback initializer) {
        this.initializer = initializer;
    }

    public static Action1 create(InitializationCallback initializer) {
        return new AppGuardResponseAction(initializer);
    }

    @Override
    public void call(Object t) {
        // The raw Action1 type passes Object, so this cast throws ClassCastException if the stream
        // emits anything other than an AppGuardResponse.
        AppGuardResponse appGuardResponse = (AppGuardResponse) t;
        AppGuardCheckTask.log.debug("onAppGuardResponse[response={}]", appGuardResponse);
        AppGuardResponseCode code = appGuardResponse.getCode();
        // Only OK completes the step. Every other code fails it, with an AppGuardException carrying
        // the response, so no later step runs behind it.
        if (code != AppGuardResponseCode.OK) {
            initializer.onError(new AppGuardException(appGuardResponse));
        } else {
            initializer.onComplete();
        }
    }
}
