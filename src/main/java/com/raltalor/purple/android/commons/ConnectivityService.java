/*
 * Answers whether the device is connected and accepts listeners that are told of changes through
 * ConnectionListener.
 */
package com.raltalor.purple.android.commons;

/**
 * Network state of the device.
 */
public interface ConnectivityService {

    boolean isConnected();

    void addListener(ConnectionListener listener);

    void removeListener(ConnectionListener listener);
}
