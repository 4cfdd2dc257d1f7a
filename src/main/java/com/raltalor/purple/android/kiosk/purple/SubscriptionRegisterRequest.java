/*
 * Immutable pair of receipt type and receipt data for a subscription check; the map is stored as
 * passed, not copied.
 */
package com.raltalor.purple.android.kiosk.purple;

import java.util.Map;

/**
 * Body of a subscription check (JSON {type, data}): the receipt type, e.g. "subscriptionCode" or
 * "entitlement", and its data, e.g. the receipt.
 */
public class SubscriptionRegisterRequest {

    private final Map<String, String> data;

    private final String type;

    /**
     * Note the order of arguments: data first, then type.
     */
    public SubscriptionRegisterRequest(Map<String, String> data, String type) {
        this.data = data;
        this.type = type;
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public String getType() {
        return this.type;
    }
}
