/*
 * Derives backend request URLs from string resources and the configured app id, returning a
 * builder that callers can extend.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.net.Uri;

import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;

import java.util.Locale;

/**
 * Builds the URLs of the app's backend (@string/backend_url): a path below the base URL, with the
 * app id, locale, platform and app version as query parameters.
 */
public class PurpleManagerRequestUrlBuilder {

    private final Context context;

    private final AppConfigurationManager configManager;

    public PurpleManagerRequestUrlBuilder(final Context context, final AppConfigurationManager configManager) {
        this.context = context;
        this.configManager = configManager;
    }

    public String getBaseUrl() {
        // Read from resources on every call; the Retrofit instance in PurpleApplication uses it as
        // its base URL.
        return context.getString(R.string.backend_url);
    }

    /**
     * For example "app/resources.zip" gives
     * {@code <backend_url>app/resources.zip?appId=..&locale=de_DE&platform=android&version=1.0.0}.
     */
    public Uri.Builder buildUrl(final String path) {
        // The path is appended as plain text, so the base URL must end with a slash and the path
        // must not start with one. Uri.Builder encodes the parameter values, and because the
        // builder is returned, callers can add parameters before calling build.
        return Uri.parse(getBaseUrl() + path).buildUpon()
                  .appendQueryParameter("appId", configManager.getAppId())
                  .appendQueryParameter("locale", getCurrentLocale())
                  .appendQueryParameter("platform", context.getString(R.string.platform))
                  .appendQueryParameter("version", context.getString(R.string.app_version));
    }

    /**
     * The default locale as text, e.g. "de_DE".
     */
    public static String getCurrentLocale() {
        // Reads the default locale on every call, so a change of system locale shows in the next
        // URL built.
        return Locale.getDefault().toString();
    }
}
