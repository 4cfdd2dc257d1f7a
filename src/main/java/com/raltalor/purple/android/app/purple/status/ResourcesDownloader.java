/*
 * Worker that builds the resources URL through the request URL builder, opens an HTTP connection
 * and passes the body of a 200 response to install(). Any other status throws IOException, which
 * start turns into a failed result.
 */
package com.raltalor.purple.android.app.purple.status;

import android.content.Context;

import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the resources zip of the app config's stamp from the backend and installs it.
 */
public class ResourcesDownloader extends ResourceWorker {

    private final PurpleManagerRequestUrlBuilder requestUrlBuilder;

    private final AppConfig appConfig;

    public ResourcesDownloader(final Context context, final PurpleManagerRequestUrlBuilder requestUrlBuilder,
            final AppConfig appConfig, final ProgressEmitter progressEmitter) {
        super(context, progressEmitter);
        this.requestUrlBuilder = requestUrlBuilder;
        this.appConfig = appConfig;
    }

    @Override
    void work() throws IOException {
        // lastModified carries the config's resources timestamp as a decimal string.
        final String url = requestUrlBuilder.buildUrl("app/resources.zip")
                .appendQueryParameter("lastModified", String.valueOf(appConfig.getResourcesLastModified()))
                .build().toString();
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Request failed: " + connection.getResponseCode() + " " + url);
            }
            install(connection.getInputStream());
        } finally {
            // Runs on success and failure alike, after install has read the whole stream or given
            // up.
            connection.disconnect();
        }
    }
}
