/*
 * Tracks the active network through ConnectivityManager and notifies ConnectionListeners when its
 * type changes or connectivity is lost. The first addListener call records the current type and
 * registers this object as a receiver for connectivity broadcasts; removing the last listener
 * unregisters it. Each broadcast recomputes the type with getNetworkType and compares it with
 * currentType. Only on a change does it store the new type and call every listener:
 * onConnectionChanged for a new type, onConnectionLost when the type becomes null.
 */
package com.raltalor.purple.android.commons.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltalor.purple.android.commons.ConnectionListener;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.NetworkType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConnectivityService over Android's ConnectivityManager. While listeners are registered it
 * watches connectivity broadcasts and reports each change of the network type, or its loss, on the
 * main thread.
 */
public class ConnectivityServiceImpl extends BroadcastReceiver implements ConnectivityService {

    private static final Logger logger = LoggerFactory.getLogger(ConnectivityServiceImpl.class);

    private final Context context;

    private final ConnectivityManager connectivityManager;

    /**
     * Copy-on-write, so onReceive can iterate while listeners are added or removed, even from
     * inside a callback, without ConcurrentModificationException.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Type last reported to the listeners, null while not connected.
     */
    @Nullable
    private NetworkType currentType;

    public ConnectivityServiceImpl(Context context, ConnectivityManager connectivityManager) {
        // Stored as the application context, so the service holds no activity and the same context
        // both registers and unregisters the receiver.
        this.context = context.getApplicationContext();
        this.connectivityManager = connectivityManager;
    }

    @Override
    public boolean isConnected() {
        // Asks the manager afresh on each call instead of using currentType, which only updates
        // while listeners are registered.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public synchronized void addListener(ConnectionListener listener) {
        // The type is captured before registering, so a first broadcast that shows the same state
        // reports nothing. An empty list means no receiver is registered yet.
        if (listeners.isEmpty()) {
            currentType = getNetworkType();
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // A listener added twice stays in the list once, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(ConnectionListener listener) {
        // Unregisters only when this call actually removed the last listener. Removing an unknown
        // listener leaves the receiver in place, so the receiver is never unregistered twice.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkType type = getNetworkType();
        logger.debug("Connectivity changed: {} -> {}", currentType, type);
        // An unchanged type, including null to null, is dropped: a broadcast while still on Wi-Fi
        // notifies no one.
        if (type == currentType) {
            return;
        }
        // Recorded before the loop, so the next broadcast is compared against this type whatever
        // the listeners do.
        currentType = type;
        for (ConnectionListener listener : listeners) {
            if (type != null) {
                listener.onConnectionChanged(type);
            } else {
                listener.onConnectionLost();
            }
        }
    }

    @Nullable
    private NetworkType getNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as no type: the same null that
        // currentType holds while offline.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        // Anything other than Wi-Fi or mobile, such as ethernet, maps to OTHER, so a switch from
        // ethernet to another such network is not reported.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }
}
