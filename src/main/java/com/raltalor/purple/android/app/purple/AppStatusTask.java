/*
 * Initialization step that reads the app guard response already held by the status manager,
 * without fetching, and saves its app configuration only when that response exists and has code
 * OK. A null response or any other code leaves the configuration untouched. onComplete is called
 * either way, so a missing or rejected status does not fail this step.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.status.AppGuardResponse;
import com.raltalor.purple.android.app.purple.status.AppGuardResponseCode;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;

public class AppStatusTask extends InitializationTask {

    private final AppStatusManager appStatusManager;

    private final AppConfigurationManager appConfigurationManager;

    public AppStatusTask(AppStatusManager appStatusManager, AppConfigurationManager appConfigurationManager) {
        this.appStatusManager = appStatusManager;
        this.appConfigurationManager = appConfigurationManager;
    }

    @Override
    protected void run(InitializationCallback callback) {
        // No fetch happens here, so a response is present only if an earlier fetch stored one; a
        // null result skips saving.
        AppGuardResponse lastResponse = appStatusManager.getLastResponse();
        if (lastResponse != null && lastResponse.getCode() == AppGuardResponseCode.OK) {
            appConfigurationManager.saveAppConfig(lastResponse.getAppConfig());
        }
        callback.onComplete();
    }
}
