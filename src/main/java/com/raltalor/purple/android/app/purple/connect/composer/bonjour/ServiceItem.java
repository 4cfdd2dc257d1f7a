/*
 * Wraps a ServiceInfo for list adapters, comparing and hashing by qualified name only and showing
 * the plain service name.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import javax.jmdns.ServiceInfo;

/**
 * A row of the found services; equal to another item of the same service (qualified name), so a
 * newer resolution replaces the older one.
 */
public class ServiceItem {

    private final ServiceInfo serviceInfo;

    public ServiceItem(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Address and port are not compared, so two resolutions of one host with different
        // addresses are equal.
        return o instanceof ServiceItem && serviceInfo.getQualifiedName().equals(((ServiceItem) o).serviceInfo.getQualifiedName());
    }

    @Override
    public int hashCode() {
        return serviceInfo.getQualifiedName().hashCode();
    }

    @Override
    public String toString() {
        // This is the text an ArrayAdapter row shows.
        return serviceInfo.getName();
    }
}
