/*
 * Stand-in for the publisher's entitlement sign-in server (EntitlementAPI, an outside service that is
 * not rebuilt): every login and every check of a stored token is refused with HTTP 403 and the
 * server's JSON error body; a logout is answered with an empty body.
 */
package com.raltalor.purple.standin;

import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementSession;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;

public final class EntitlementServerStandIn implements EntitlementAPI {

    private static final MediaType JSON = MediaType.parse("application/json");

    @Override
    public Observable<EntitlementSession> login(final String username) {
        return refused();
    }

    @Override
    public Observable<EntitlementSession> login(final String username, final String password) {
        return refused();
    }

    @Override
    public Observable<EntitlementSession> verifyLogin(final String token) {
        return refused();
    }

    @Override
    public Observable<ResponseBody> logout(final String token) {
        return Observable.just(ResponseBody.create(JSON, ""));
    }

    private static <T> Observable<T> refused() {
        return Observable.defer(() -> Observable.error(new HttpException(Response.error(403,
                ResponseBody.create(JSON, "{\"code\":403,\"message\":\"Sign-in refused by the entitlement server.\"}")))));
    }
}
