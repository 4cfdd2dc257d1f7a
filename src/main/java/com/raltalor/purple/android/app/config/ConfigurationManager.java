/*
 * Gives read access to the latest AppConfig, which is null until one has arrived.
 */
package com.raltalor.purple.android.app.config;

import javax.annotation.Nullable;

public interface ConfigurationManager {

    /**
     * The last app configuration received, or null if there is none yet.
     */
    @Nullable
    AppConfig getAppConfig();
}
