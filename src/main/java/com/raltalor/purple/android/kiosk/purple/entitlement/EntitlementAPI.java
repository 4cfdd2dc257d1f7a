/*
 * Retrofit description of the entitlement server's four form-encoded POST calls. Each returns an
 * RxJava Observable that sends the request when it is subscribed.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The publisher's entitlement server (JSON). An error answers {"code":int,"message":String}; 403
 * means the login is no longer valid.
 */
public interface EntitlementAPI {

    /**
     * Login by name alone: it uses the same login endpoint as the two-field form, without a
     * password field.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<EntitlementSession> login(@Field("username") String username);

    @FormUrlEncoded
    @POST("login")
    Observable<EntitlementSession> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("verify")
    Observable<EntitlementSession> verifyLogin(@Field("token") String token);

    /**
     * The server's answer to logout is passed on as a raw body, not parsed into a session.
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<ResponseBody> logout(@Field("token") String token);
}
