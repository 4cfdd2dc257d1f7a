/*
 * Holds the access token and role names of an entitlement session, mapped by Gson from the fields
 * accessToken and roles. The constructor copies the roles into a new list, turning null into an
 * empty list, and getRoles returns a read-only view of that list.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntitlementSession {

    @SerializedName("accessToken")
    private final String accessToken;

    @SerializedName("roles")
    private final List<String> roles;

    public EntitlementSession(String accessToken, final List<String> roles) {
        this.accessToken = accessToken;
        this.roles = roles != null ?
                new ArrayList<String>(roles) :
                new ArrayList<String>();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getRoles() {
        return Collections.unmodifiableList(roles);
    }
}
