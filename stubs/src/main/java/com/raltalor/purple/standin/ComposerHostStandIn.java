/*
 * Stand-in for a Composer host on the local network (the desktop tool that Composer Connect
 * previews from): serves a kiosk XML ("kiosk.xml") and the package files from a folder
 * (stubs/data/composer by default) through a BackendServer, and advertises itself with jmDNS on
 * 127.0.0.1 under the Bonjour type that the app browses (BonjourAndroidServiceImpl.SERVICE_TYPE).
 * Discovery over 127.0.0.1 needs multicast on the loopback interface.
 */
package com.raltalor.purple.standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public final class ComposerHostStandIn implements Closeable {

    public static final String SERVICE_TYPE = "_composerconnect._tcp.local.";

    private final BackendServer server;
    private final JmDNS jmdns;

    public ComposerHostStandIn(final File dataDir, final int port, final String name) throws IOException {
        server = new BackendServer(dataDir, port);
        jmdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), name);
        jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, name, server.getPort(), ""));
    }

    public int getPort() {
        return server.getPort();
    }

    @Override
    public void close() throws IOException {
        jmdns.unregisterAllServices();
        jmdns.close();
        server.close();
    }
}
