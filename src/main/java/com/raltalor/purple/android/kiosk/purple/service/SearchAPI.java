/*
 * Retrofit interface: one GET on the path search, relative to the client's base URL, with the
 * phrase sent as the query parameter.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Full-text search over the kiosk's issues (JSON).
 */
public interface SearchAPI {

    @GET("search")
    Call<SearchResults> search(@Query("query") String query);
}
