/*
 * Passes kiosk lifecycle completion and errors straight through to the initialization callback. As
 * a result, the kiosk start decides when KioskInitTask's step ends.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.initialization.InitializationCallback;
import com.raltalor.purple.android.kiosk.KioskCallback;

class KioskInitCallback implements KioskCallback {

    final KioskInitTask parent;

    final InitializationCallback initialization;

    KioskInitCallback(KioskInitTask parent, InitializationCallback initialization) {
        this.parent = parent;
        this.initialization = initialization;
    }

    @Override
    public void onComplete() {
        initialization.onComplete();
    }

    @Override
    public void onError(Exception e) {
        initialization.onError(e);
    }
}
