/*
 * Answers configuration questions from two sources: build flags read from resources on every call,
 * and an AppConfig cached in memory and persisted as JSON. saveAppConfig writes both the cache and
 * the store. getAppConfig reads the store only while the cache is empty.
 */
package com.raltalor.purple.android.app.purple.config;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.ConfigurationManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import javax.annotation.Nullable;

/**
 * The app's build flags (from resources) and the app config of the last OK app-status response,
 * kept as JSON in the persistent data.
 */
public class AppConfigurationManager implements ConfigurationManager {

    private static final String KEY_APP_CONFIG = "app_config";

    private final Resources resources;

    private final PersistentDataService persistentData;

    private final Gson gson = new Gson();

    @Nullable
    private AppConfig appConfig;

    public AppConfigurationManager(final Context context, final PersistentDataService persistentData) {
        this.resources = context.getResources();
        this.persistentData = persistentData;
    }

    public String getAppId() {
        return resources.getString(R.string.app_id);
    }

    public boolean isHockeyEnabled() {
        return resources.getBoolean(R.bool.hockey_enabled);
    }

    public String getHockeyAppId() {
        return resources.getString(R.string.hockey_app_id);
    }

    public boolean isPurpleManagerApp() {
        return resources.getBoolean(R.bool.purple_manager_app);
    }

    public boolean isComposerConnectEnabled() {
        return resources.getBoolean(R.bool.composer_connect_enabled);
    }

    public void saveAppConfig(@Nullable final AppConfig appConfig) {
        this.appConfig = appConfig;
        // A null config is handed to the store as null rather than as JSON text.
        persistentData.putString(KEY_APP_CONFIG, appConfig != null ? gson.toJson(appConfig) : null);
    }

    @Override
    @Nullable
    public AppConfig getAppConfig() {
        // While nothing is cached, each call reads the store again, so a missing or null config
        // costs one lookup per call, while a stored one is parsed only once.
        if (appConfig == null) {
            final String json = persistentData.getString(KEY_APP_CONFIG, null);
            if (json != null) {
                // Gson builds the AppConfig from the saved JSON, so AppConfig's fields must stay
                // compatible with JSON already kept on the device.
                appConfig = gson.fromJson(json, AppConfig.class);
            }
        }
        return appConfig;
    }
}
