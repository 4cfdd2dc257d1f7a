/*
 * Initialization step that registers the push listener with the push manager and completes right
 * away. Registration is synchronous, so the listener is in place before onComplete is called. An
 * exception from registration propagates out of run instead of reaching the callback.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.push.PurplePushListener;
import com.raltalor.purple.android.kiosk.PushManager;

public class PushListenerRegistrationTask extends InitializationTask {

    private final PushManager pushManager;

    private final PurplePushListener pushListener;

    public PushListenerRegistrationTask(PushManager pushManager, PurplePushListener pushListener) {
        this.pushManager = pushManager;
        this.pushListener = pushListener;
    }

    @Override
    protected void run(InitializationCallback callback) {
        pushManager.registerPushListener(pushListener);
        callback.onComplete();
    }
}
