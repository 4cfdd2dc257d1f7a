/*
 * Initialization step that fetches the app status on an IO thread and delivers the result on the
 * main thread. A successful item goes to AppGuardResponseAction, which completes or fails the step
 * depending on the response code. A fetch error is first logged and then reported as an
 * initialization error.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppGuardCheckTask extends InitializationTask {

    /**
     * Package-visible so that the helper actions AppGuardResponseAction and ErrorLogAction log
     * under this class's logger.
     */
    static final Logger log = LoggerFactory.getLogger(AppGuardCheckTask.class);

    private final AppStatusManager appStatusManager;

    public AppGuardCheckTask(AppStatusManager appStatusManager) {
        this.appStatusManager = appStatusManager;
    }

    @Override
    protected void run(InitializationCallback callback) {
        // A fetch error is logged by ErrorLogAction and reported to the callback by InitErrorAction.
        appStatusManager.fetchAppStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(ErrorLogAction.getInstance())
                        .subscribe(AppGuardResponseAction.create(callback), InitErrorAction.create(callback));
    }
}
