/*
 * Gson fills the two private fields by reflection, so absent JSON keys leave 0 and null; there are
 * no setters.
 */
package com.raltalor.purple.android.app.config;

import java.io.Serializable;

/**
 * App configuration sent by the app status backend (JSON, read with Gson).
 */
public class AppConfig implements Serializable {

    private long resourcesLastModified;

    private String shareBaseUrl;

    /**
     * Time stamp of the latest dynamic resources on the backend.
     */
    public long getResourcesLastModified() {
        return resourcesLastModified;
    }

    /**
     * Base of the links to shared content.
     */
    public String getShareBaseUrl() {
        return shareBaseUrl;
    }
}
