/*
 * Maps one property element. The key attribute is required, so parsing fails without it; value may
 * be absent and is then null.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A free key/value pair of the feed, passed on to analytics.
 */
@Root(name = "property", strict = false)
public class Property {

    @Attribute
    private String key;

    @Attribute(required = false)
    private String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
