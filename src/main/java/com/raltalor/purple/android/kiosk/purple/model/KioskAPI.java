/*
 * Retrofit interface whose two methods fetch the same path and differ only in query parameters.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The kiosk feed (XML, read into KioskDto), relative to the kiosk base URL.
 */
public interface KioskAPI {

    /**
     * Returns a Call, so the caller decides whether to execute or enqueue it.
     */
    @GET("kiosk.xml")
    Call<KioskDto> getKiosk();

    /**
     * The parameters are sent as query parameters, e.g. "tags" for the selected category.
     */
    @GET("kiosk.xml")
    Call<KioskDto> getKiosk(@QueryMap Map<String, String> parameters);
}
