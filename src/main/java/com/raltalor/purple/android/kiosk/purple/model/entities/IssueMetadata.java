/*
 * Reads the optional asset attribute of an issue's metadata element; unknown attributes are
 * skipped, and asset is null when it is absent.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Presentation data of an issue; the asset names the storytelling asset to open.
 */
@Root(name = "metadata", strict = false)
public class IssueMetadata {

    @Attribute(required = false)
    private String asset;

    public String getAsset() {
        return this.asset;
    }
}
