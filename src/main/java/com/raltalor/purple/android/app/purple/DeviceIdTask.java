/*
 * Initialization step that fetches the device id on an IO thread and reports back on the main
 * thread. When the fetch finishes without error the step completes through InitCompleteAction. An
 * error fails it through InitErrorAction. No fetched value is read here.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.DeviceIdManager;
import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceIdTask extends InitializationTask {

    private final DeviceIdManager deviceIdManager;

    public DeviceIdTask(DeviceIdManager deviceIdManager) {
        this.deviceIdManager = deviceIdManager;
    }

    @Override
    protected void run(InitializationCallback callback) {
        deviceIdManager.fetchDeviceId().subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(InitCompleteAction.create(callback), InitErrorAction.create(callback));
    }
}
