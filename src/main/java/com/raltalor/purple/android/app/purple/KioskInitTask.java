/*
 * Initialization step that stops and then starts the kiosk lifecycle. The step ends only when the
 * lifecycle delegate reports through KioskInitCallback, not when run returns. A KioskException
 * thrown by either call fails the step immediately.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.exceptions.KioskException;
import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.app.purple.initialization.InitializationTask;
import com.raltalor.purple.android.kiosk.KioskContext;

public class KioskInitTask extends InitializationTask {

    private final KioskContext kioskContext;

    public KioskInitTask(KioskContext kioskContext) {
        this.kioskContext = kioskContext;
    }

    /**
     * Initializes the kiosk.
     */
    @Override
    protected void run(InitializationCallback callback) {
        try {
            kioskContext.onAppStopped();
            kioskContext.startLifecycleDelegate(new KioskInitCallback(this, callback));
        } catch (KioskException ex) {
            callback.onError(ex);
        }
    }

}
