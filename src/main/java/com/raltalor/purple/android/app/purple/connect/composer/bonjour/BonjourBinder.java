/*
 * A local binder that passes the service object itself, so clients call BonjourService methods
 * directly rather than through IPC.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import android.os.Binder;

/**
 * Hands the bound {@link BonjourAndroidServiceImpl} to its clients in the same process.
 */
public class BonjourBinder extends Binder {

    private final BonjourService service;

    public BonjourBinder(BonjourService service) {
        this.service = service;
    }

    public BonjourService getService() {
        return service;
    }
}
