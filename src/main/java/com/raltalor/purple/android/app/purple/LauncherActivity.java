/*
 * Drives app start-up. onCreate builds an ordered list of initialization tasks and hands it to an
 * InitializationRunner. The runner reports back through onComplete or onError, while
 * AppStatusManager reports the app guard result separately through onAppStatusChanged. On success
 * the resources update runs in the background and the activity hands over to either the
 * manager-connect screen or MainActivity. Dialog results then either rerun the tasks or close the
 * launcher.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerConnectActivity;
import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationRunner;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.app.purple.push.PurplePushListener;
import com.raltalor.purple.android.app.purple.status.AppAccessPermissionDeniedDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppGuardResponse;
import com.raltalor.purple.android.app.purple.status.AppGuardResponseCode;
import com.raltalor.purple.android.app.purple.status.AppStatusErrorDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppStatusListener;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.AppUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.kiosk.KioskContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.schedulers.Schedulers;

/**
 * Start screen: runs the initialization steps in order, then opens the main activity. A failed step
 * shows the status error dialog (Retry runs the steps again); a forbidden app or a required update
 * stops the start and shows its dialog.
 */
public class LauncherActivity extends PurpleBaseActivity implements InitializationCallback, AppStatusListener,
        OnDialogFragmentListener {

    /**
     * Dialog result of the status error dialog's Retry button.
     */
    private static final int RESULT_RETRY = 1;

    private static final Logger LOG = LoggerFactory.getLogger(LauncherActivity.class);

    /**
     * Shared with the guard and status tasks, and listened to by this activity.
     */
    @Inject
    AppStatusManager appStatusManager;

    @Inject
    AppConfigurationManager appConfigurationManager;

    /**
     * Kept so that Retry and onDestroy reach the same runner.
     */
    private InitializationRunner runner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PurpleApplication application = (PurpleApplication) getApplication();
        final KioskContext kioskContext = application.getKioskContext();
        // The order is fixed: debug and font setup, then the device ID, the guard check, the app
        // status, crash reporting and finally the kiosk. A failing step therefore stops everything
        // listed after it.
        final List<InitializationTask> tasks = new ArrayList<>(Arrays.asList(
                new WebViewDebugTask(getApplication()),
                new FontInitTask(),
                new DeviceIdTask(kioskContext.getDeviceIdManager()),
                new AppGuardCheckTask(appStatusManager),
                new AppStatusTask(appStatusManager, appConfigurationManager),
                new HockeyInitTask(getApplication(), appConfigurationManager),
                new KioskInitTask(kioskContext)));
        // the app's action URL handler and push listener are created and registered once per process
        if (!application.isInitialized()) {
            // isInitialized turns true only in onComplete. If a start does not complete, the next
            // start adds these registration tasks again.
            tasks.add(new ActionUrlRegistrationTask(actionUrlManager, new AppActionUrlHandler(application, appConfigurationManager)));
            tasks.add(new PushListenerRegistrationTask(kioskContext.pushManager, new PurplePushListener(application)));
        }
        runner = new InitializationRunner(tasks, this);
        // Registered before start so that a status change reported by the guard check is not
        // missed.
        appStatusManager.addListener(this);
        runner.start();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener and cancelling the runner stop late results from showing dialogs
        // on a destroyed activity.
        appStatusManager.removeListener(this);
        runner.cancel();
        super.onDestroy();
    }

    @Override
    public void onComplete() {
        ((PurpleApplication) getApplication()).setInitialized();
        // the app resources follow the saved status: downloaded, shipped or default
        ((PurpleAppResourcesManager) ((PurpleApplication) getApplication()).getKioskContext().getAppResourcesManager())
                .updateResources().subscribeOn(Schedulers.io())
                .subscribe(result -> LOG.debug("Resources updated: {}", result.isSuccessful()), e -> LOG.warn("Resources update failed", e));
        // Manager-app builds open PurpleManagerConnectActivity; all others open MainActivity.
        startActivity(new Intent(this, appConfigurationManager.isPurpleManagerApp() ? PurpleManagerConnectActivity.class : MainActivity.class));
        // Finishing keeps the launcher off the back stack.
        finish();
    }

    @Override
    public void onError(Exception e) {
        // a step other than the app guard check failed: shown as a failed status request
        final AppGuardResponse response = e instanceof AppGuardException ? ((AppGuardException) e).getResponse()
                : AppGuardResponse.failed(-1);
        // a forbidden app or a required update shows its own dialog (onAppStatusChanged)
        if (response.getCode() != AppGuardResponseCode.FORBIDDEN && response.getCode() != AppGuardResponseCode.UPDATE_REQUIRED) {
            // Any other failure, including a made-up failed(-1) response for non-guard steps,
            // shows the error dialog with its Retry option.
            AppStatusErrorDialogFragment.newInstance(response).show(getSupportFragmentManager(), AppStatusErrorDialogFragment.TAG);
        }
    }

    @Override
    public void onAppStatusChanged(AppGuardResponse response) {
        // reported on the thread of the status request; the chain stops at the check by itself
        runOnUiThread(() -> {
            // Other codes need no dialog here.
            switch (response.getCode()) {
                case FORBIDDEN:
                    AppAccessPermissionDeniedDialogFragment.newInstance()
                            .show(getSupportFragmentManager(), AppAccessPermissionDeniedDialogFragment.TAG);
                    break;
                case UPDATE_REQUIRED:
                    // The dialog receives the update URL from the response.
                    AppUpdateDialogFragment.newInstance(response.getUpdateUrl())
                            .show(getSupportFragmentManager(), AppUpdateDialogFragment.TAG);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onDialogResult(DialogFragment dialog, @DialogResult int result) {
        // Reuses the same runner and task list.
        if (result == RESULT_RETRY) {
            runner.start();
        } else if (result == Activity.RESULT_CANCELED) {
            // a dialog left with Back ends the start
            finish();
        }
    }
}
