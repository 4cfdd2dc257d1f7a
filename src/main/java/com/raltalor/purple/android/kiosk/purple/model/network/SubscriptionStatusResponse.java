/*
 * Carries the result of a subscription check: the active flag, the ids of the issues it grants,
 * and the rejected codes as one string or null. The constructor stores the given list itself and
 * replaces the empty default, so passing null makes getIssueIds return null.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The subscription server's answer (JSON): whether the subscription is active, the issues it
 * grants and the submitted codes it rejected, comma-separated.
 */
public class SubscriptionStatusResponse {

    private boolean active;

    private List<String> issueIds = new ArrayList<>();

    @Nullable
    private String invalidCodes;

    public SubscriptionStatusResponse(boolean active, List<String> issueIds, @Nullable String invalidCodes) {
        this.active = active;
        this.issueIds = issueIds;
        this.invalidCodes = invalidCodes;
    }

    public boolean isActive() {
        return this.active;
    }

    public List<String> getIssueIds() {
        return this.issueIds;
    }

    @Nullable
    public String getInvalidCodes() {
        return this.invalidCodes;
    }
}
