/*
 * Callback of BonjourService; an implementation that updates views must switch to the UI thread
 * itself.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import javax.jmdns.ServiceInfo;

/**
 * Hears of each resolved service; may be called off the UI thread.
 */
public interface ServiceFoundListener {

    void onServiceFound(ServiceInfo serviceInfo);
}
