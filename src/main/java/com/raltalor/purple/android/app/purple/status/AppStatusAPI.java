/*
 * Retrofit interface whose one call fetches app/status.json, relative to the base URL, and
 * converts a successful body into an AppConfig.
 */
package com.raltalor.purple.android.app.purple.status;

import com.raltalor.purple.android.app.config.AppConfig;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * App-status endpoint of the app's backend; the Retrofit base URL is @string/backend_url.
 * 200 carries the AppConfig JSON, 403 forbids the app, 426 requires an update (body: update URL).
 */
public interface AppStatusAPI {

    @GET("app/status.json")
    Call<AppConfig> checkAppStatus();
}
