/*
 * Reads the id from persistent data; the first time none is stored, it stores a fresh random UUID
 * string and returns it.
 */
package com.raltalor.purple.android.app;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.util.UUID;

import rx.Completable;

/**
 * A random id, created on first use and stored, so it stays the same for this installation.
 */
public class DefaultDeviceIdManager implements DeviceIdManager {

    private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";

    private final PersistentDataService persistentDataService;

    public DefaultDeviceIdManager(PersistentDataService persistentDataService) {
        this.persistentDataService = persistentDataService;
    }

    @Override
    public Completable fetchDeviceId() {
        // Nothing runs until the Completable is subscribed; it then creates the id if needed and
        // completes, or signals an error if storage throws.
        return Completable.fromAction(this::getDeviceId);
    }

    @Override
    public synchronized String getDeviceId() {
        String deviceId = persistentDataService.getString(PREF_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            persistentDataService.putString(PREF_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
