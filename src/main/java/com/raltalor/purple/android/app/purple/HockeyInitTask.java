/*
 * Initialization step that registers HockeyApp crash reporting when the app configuration enables
 * it, using the configured app id and a listener that uploads crashes automatically. An exception
 * from reading the configuration or from registering is logged as a warning. The finally block
 * calls onComplete in every case, so a failure here does not fail the step.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

import net.hockeyapp.android.CrashManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HockeyInitTask extends InitializationTask {

    private static final Logger log = LoggerFactory.getLogger(HockeyInitTask.class);

    private final Application application;

    private final AppConfigurationManager appConfigurationManager;

    public HockeyInitTask(Application application, AppConfigurationManager appConfigurationManager) {
        this.application = application;
        this.appConfigurationManager = appConfigurationManager;
    }

    @Override
    protected void run(InitializationCallback callback) {
        try {
            if (appConfigurationManager.isHockeyEnabled()) {
                CrashManager.register(application, appConfigurationManager.getHockeyAppId(), new AlwaysAllowHockeyListener());
            }
        } catch (Exception e) {
            // Only the message is logged, without the stack trace, and the exception is not
            // rethrown.
            log.warn("Error initializing hockey: {}", e.getMessage());
        } finally {
            callback.onComplete();
        }
    }
}
