/*
 * Initialization step that registers one action URL handler with the action URL manager and then
 * completes at once. Registration happens synchronously inside run, so the handler is already
 * registered when onComplete is called.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

public class ActionUrlRegistrationTask extends InitializationTask {

    private final ActionUrlManager actionUrlManager;

    private final ActionUrlHandler actionUrlHandler;

    public ActionUrlRegistrationTask(ActionUrlManager actionUrlManager, ActionUrlHandler actionUrlHandler) {
        this.actionUrlManager = actionUrlManager;
        this.actionUrlHandler = actionUrlHandler;
    }

    @Override
    protected void run(InitializationCallback callback) {
        actionUrlManager.addActionUrlHandler(actionUrlHandler);
        callback.onComplete();
    }
}
