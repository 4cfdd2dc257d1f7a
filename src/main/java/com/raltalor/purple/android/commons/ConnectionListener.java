/*
 * Listener for connectivity changes: onConnectionChanged carries the new NetworkType, while
 * onConnectionLost takes no argument.
 */
package com.raltalor.purple.android.commons;

/**
 * Told when the device gets a (different) network connection or loses it.
 */
public interface ConnectionListener {

    void onConnectionChanged(NetworkType networkType);

    void onConnectionLost();
}
