/*
 * Stand-in for the publisher's entitlement sign-in server (EntitlementAPI, an outside service that is
 * not rebuilt): every login and every check of a stored token is refused with HTTP 403 and the
 * server's JSON error body; a logout is answered with an empty body.
 * The same over HTTP for the publisher's login page (a local file, so any origin is allowed): POST
 * /entitlement/login, /entitlement/verify, /entitlement/logout on the BackendServer.
 */
package com.raltalor.purple.standin;

import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementSession;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;

public final class EntitlementServerStandIn implements EntitlementAPI, HttpHandler {

    private static final MediaType JSON = MediaType.parse("application/json");

    private static final String REFUSAL = "{\"code\":403,\"message\":\"Sign-in refused by the entitlement server.\"}";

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
                ResponseBody.create(JSON, REFUSAL)))));
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        try {
            final boolean logout = exchange.getRequestURI().getPath().endsWith("/logout");
            final byte[] body = (logout ? "" : REFUSAL).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(logout ? 200 : 403, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
