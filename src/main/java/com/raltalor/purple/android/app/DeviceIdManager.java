/*
 * Exposes the installation id, read directly or awaited through a Completable.
 */
package com.raltalor.purple.android.app;

import rx.Completable;

/**
 * The id of this installation.
 */
public interface DeviceIdManager {

    /**
     * Completes once the device id is available.
     */
    Completable fetchDeviceId();

    String getDeviceId();
}
