/*
 * Builds one Retrofit PurpleManagerApi whose calls subscribe on the io scheduler and parse JSON
 * with Gson, reading Date fields through IsoDateAdapter. Callers pair getApi with getSessionId,
 * which reads the session the login stored, and use buildFileUri for file downloads.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.util.Date;

import javax.inject.Inject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Client of the Purple Manager API at backend_url + "manager/"; requests run on the io scheduler.
 * The session is the one the login stored (manager_session_id).
 */
class PurpleManagerApiClient {

    private final String baseUrl;

    private final PersistentDataService preferences;

    private final PurpleManagerApi api;

    @Inject
    PurpleManagerApiClient(PurpleManagerRequestUrlBuilder urlBuilder, PersistentDataService preferences) {
        // Assumes the builder's base URL ends with "/", so the result ends with "/" as Retrofit
        // requires.
        this.baseUrl = urlBuilder.getBaseUrl() + "manager/";
        this.preferences = preferences;
        this.api = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(Date.class, new IsoDateAdapter()).create()))
            .build()
            .create(PurpleManagerApi.class);
    }

    PurpleManagerApi getApi() {
        return api;
    }

    String getSessionId() {
        // Read on each call, so a login or logout takes effect for the next request; with no
        // stored session it gives an empty id.
        return preferences.getString("manager_session_id", "");
    }

    /**
     * The URL of a content file; it carries the session, since downloads send no other credentials.
     */
    Uri.Builder buildFileUri(String path) {
        // Path "a/b.zip" gives the base URL followed by files/a/b.zip?sessionId= and the session;
        // the Builder is returned so callers can add parameters before build.
        return Uri.parse(baseUrl + "files/" + path).buildUpon().appendQueryParameter("sessionId", getSessionId());
    }
}
