/*
 * A single read-only value; nothing in the class sets sessionId.
 */
package com.raltalor.purple.android.app.purple.connect.manager.model;

/**
 * Answer of the Purple Manager login: the session that the other requests carry.
 */
public class LoginInfo {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
