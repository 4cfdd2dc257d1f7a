/*
 * Adds the stored entitlement token to each outgoing request while logged in, and stores a
 * replacement token when a successful response sends one back. Requests made while logged out pass
 * through unchanged and their response headers are ignored.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.text.TextUtils;

import dagger.Lazy;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An OkHttp interceptor that sets the entitlement token as authorization header on requests and
 * updates the stored token if one is returned.
 */
public class EntitlementTokenInterceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(EntitlementTokenInterceptor.class);

    private static final Pattern TOKEN_PATTERN = Pattern.compile("Token (.*)");

    private final Lazy<EntitlementManager> managerLazy;

    public EntitlementTokenInterceptor(final Lazy<EntitlementManager> managerLazy) {
        this.managerLazy = managerLazy;
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        logger.debug("intercept[chain={}]", chain);
        Response response;
        // The manager is fetched through Lazy on each request, so it need not exist when the
        // interceptor is built.
        final EntitlementManager manager = managerLazy.get();
        if (manager.isLoggedIn()) {
            logger.debug("intercept -> isLoggedIn");
            // header replaces any Authorization already on the request; a token abc is sent as
            // "Token abc".
            final Request request = chain.request().newBuilder()
                    .header("Authorization", String.format("Token %s", manager.getAccessToken()))
                    .build();
            response = chain.proceed(request);
            // Only successful (2xx) responses can update the token; failed ones are returned
            // untouched.
            if (response.isSuccessful()) {
                final String authorization = response.headers().get("Authorization");
                if (!TextUtils.isEmpty(authorization)) {
                    logger.debug("intercept -> Authorization header in response");
                    final Matcher matcher = TOKEN_PATTERN.matcher(authorization);
                    // matches needs the whole header to fit, so "Token xyz" stores xyz while
                    // "Bearer xyz" is ignored; a bare "Token " would store an empty token, which
                    // isLoggedIn reads as logged out.
                    if (matcher.matches()) { // "Token <token>"
                        final String accessToken = matcher.group(1);
                        logger.debug("intercept -> updated token found");
                        manager.updateAccessToken(accessToken);
                    }
                }
            }
        } else {
            response = chain.proceed(chain.request());
        }
        return response;
    }
}
