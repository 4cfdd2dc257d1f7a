/*
 * Maps one file entry of a content package. The path is required, so a file element without it
 * fails to parse; name and checksum are null when absent, and size keeps its initializer when it
 * is not given.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One file of an issue's content package; the path is relative to the server's base URL.
 */
@Root(name = "file", strict = false)
public class VersionFileDto {

    @Attribute
    private String path;

    @Attribute(required = false)
    private String name;

    /**
     * -1 when unknown.
     */
    @Attribute(required = false)
    private long size = -1L;

    @Attribute(required = false)
    private String checksum;

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public String getChecksum() {
        return this.checksum;
    }
}
