/*
 * The contract the Composer connect screens use to browse for hosts: start discovery, add a
 * listener to hear of each host, and remove the listener when done.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

/**
 * Finds Composer hosts on the local network.
 */
public interface BonjourService {

    void startDiscovery();

    /**
     * The listener also hears of the services found before it was added.
     */
    void addListener(ServiceFoundListener listener);

    void removeListener(ServiceFoundListener listener);
}
