/*
 * Turns a resolved Bonjour service into HTTP access: a Retrofit KioskAPI whose XML replies are
 * read with the given Serializer, plus file URIs under the same base URL.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.net.Uri;

import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.entities.VersionFileDto;

import java.net.Inet4Address;

import javax.annotation.Nullable;
import javax.jmdns.ServiceInfo;

import org.simpleframework.xml.Serializer;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * A Composer host found by Bonjour serves its kiosk and the package files over HTTP at
 * {@code http://<first IPv4 address>:<port>/}.
 */
public final class ComposerConnectUtils {

    private ComposerConnectUtils() {
    }

    /**
     * Null when the service has no IPv4 address.
     */
    @Nullable
    public static KioskAPI createKioskApi(ServiceInfo serviceInfo, Serializer serializer) {
        final String baseUrl = getBaseUrl(serviceInfo);
        if (baseUrl == null) {
            return null;
        }
        // The base URL ends with "/", which Retrofit requires for relative endpoint paths.
        return new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
            .build()
            .create(KioskAPI.class);
    }

    public static Uri getFileUri(ServiceInfo serviceInfo, VersionFileDto file) {
        return Uri.parse(getBaseUrl(serviceInfo) + file.getPath());
    }

    @Nullable
    private static String getBaseUrl(ServiceInfo serviceInfo) {
        final Inet4Address[] addresses = serviceInfo.getInet4Addresses();
        if (addresses.length == 0) {
            return null;
        }
        // Only the first IPv4 address is used; IPv6 addresses are never considered.
        return "http://" + addresses[0].getHostAddress() + ":" + serviceInfo.getPort() + "/";
    }
}
