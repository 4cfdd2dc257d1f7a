/*
 * Runs jmDNS discovery of Composer hosts for bound clients. startDiscovery and onDestroy queue
 * their work on one worker thread, so start and close never overlap and run in the order they were
 * called. jmDNS then calls serviceAdded and serviceResolved on its own threads. Each resolved
 * service is stored by qualified name and passed to the current listeners, and addListener replays
 * the stored ones, so a client that binds late still sees every host found so far.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound service that browses the Wi-Fi network for Composer hosts with jmDNS, on a worker thread
 * and under a multicast lock. Without a Wi-Fi address it browses this device's loopback address.
 */
public class BonjourAndroidServiceImpl extends Service implements BonjourService, ServiceListener {

    /**
     * The Bonjour type Composer hosts advertise.
     */
    public static final String SERVICE_TYPE = "_composerconnect._tcp.local.";

    private static final Logger LOG = LoggerFactory.getLogger(BonjourAndroidServiceImpl.class);

    /**
     * One binder for the whole service lifetime; every bind returns it.
     */
    private final BonjourBinder binder = new BonjourBinder(this);

    /**
     * A single thread runs queued tasks one after another, so start and close never touch jmdns
     * and multicastLock at the same time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Copy-on-write so jmDNS threads can iterate while clients add or remove listeners.
     */
    private final Set<ServiceFoundListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Keyed by qualified name, so a second resolution of the same host replaces the first.
     */
    private final Map<String, ServiceInfo> foundServices = new ConcurrentHashMap<>();

    private WifiManager.MulticastLock multicastLock;

    private JmDNS jmdns;

    public static Intent createIntent(Context context) {
        return new Intent(context, BonjourAndroidServiceImpl.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void startDiscovery() {
        // A second call finds jmdns already set and returns. After a failed start jmdns is still
        // null, so a later call tries again.
        worker.execute(() -> {
            if (jmdns != null) {
                return;
            }
            final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock("BonjourAndroidServiceImpl");
            // The lock lets the Wi-Fi stack pass multicast packets to this app, which mDNS needs.
            // It is held until onDestroy, or released at once if jmDNS fails to start.
            multicastLock.acquire();
            try {
                final int ip = wifiManager.getConnectionInfo().getIpAddress();
                // The Wi-Fi address int holds its lowest byte first, so the bytes are taken from
                // bit 0 upward: 0x0100A8C0 becomes 192.168.0.1. An address of 0 means there is no
                // Wi-Fi connection.
                final InetAddress address = ip != 0
                    ? InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)})
                    : InetAddress.getLoopbackAddress();
                jmdns = JmDNS.create(address);
                jmdns.addServiceListener(SERVICE_TYPE, this);
            } catch (IOException e) {
                LOG.warn("Bonjour discovery could not start: {}", e.getMessage(), e);
                multicastLock.release();
            }
        });
    }

    @Override
    public void addListener(ServiceFoundListener listener) {
        listeners.add(listener);
        for (ServiceInfo serviceInfo : foundServices.values()) {
            listener.onServiceFound(serviceInfo);
        }
    }

    @Override
    public void removeListener(ServiceFoundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        // the address and port come with the resolution
        event.getDNS().requestServiceInfo(event.getType(), event.getName());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        final ServiceInfo serviceInfo = event.getInfo();
        LOG.debug("serviceResolved[{}]", serviceInfo);
        // Stored before notifying, so a listener added meanwhile gets the service at least once,
        // from the replay or from this loop; it may get it twice.
        foundServices.put(serviceInfo.getQualifiedName(), serviceInfo);
        for (ServiceFoundListener listener : listeners) {
            listener.onServiceFound(serviceInfo);
        }
    }

    @Override
    public void onDestroy() {
        // Closing runs on the worker after any queued start, so a start still in progress finishes
        // before it is closed.
        worker.execute(() -> {
            if (jmdns != null) {
                try {
                    jmdns.close();
                } catch (IOException e) {
                    LOG.warn("Closing jmDNS failed: {}", e.getMessage(), e);
                }
                // The lock is released only when jmDNS had started; a failed start has already
                // released it.
                multicastLock.release();
            }
        });
        // shutdown lets the queued close task run but accepts no new tasks, so a startDiscovery
        // after this throws RejectedExecutionException.
        worker.shutdown();
        super.onDestroy();
    }
}
