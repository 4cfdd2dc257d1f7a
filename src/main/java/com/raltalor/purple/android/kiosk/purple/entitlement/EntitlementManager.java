/*
 * Contract for logging in to and out of the entitlement server and for keeping the resulting token
 * and login name. Calls that reach the server return Observables. The stored values can be read
 * and replaced directly, and observeLoginState pairs each state with the reason it changed.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.support.v4.util.Pair;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Login to the publisher's entitlement server. The access token and login name are stored; the
 * login state is observable, together with the reason of its last change.
 */
public interface EntitlementManager {

    enum LoginState {
        LOGGED_IN,
        LOGGED_OUT,
        LOGGING_IN,
        LOGGING_OUT
    }

    enum LoginStateChangeReason {
        NONE,
        USER,
        AUTOMATIC
    }

    Observable<EntitlementSession> login(String username);

    Observable<EntitlementSession> login(String username, String password);

    /**
     * Stores a token obtained elsewhere (e.g. by the login web page) without calling the server.
     */
    void loginWithAccessToken(String accessToken, @Nullable String username);

    Observable<EntitlementSession> verifyLogin();

    Observable<ResponseBody> logout();

    /**
     * Emits the current state at once, then every change.
     */
    Observable<Pair<LoginState, LoginStateChangeReason>> observeLoginState();

    @Nullable
    String getAccessToken();

    @Nullable
    String getLoginName();

    void updateAccessToken(@Nullable String accessToken);

    void updateLoginName(String username);

    boolean isLoggedIn();
}
