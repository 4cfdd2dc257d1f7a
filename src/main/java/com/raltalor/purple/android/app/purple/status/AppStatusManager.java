/*
 * Works out the app's access status by calling the status API and storing the outcome. When the
 * call is skipped, fails or returns an unhandled code, it falls back to the stored outcome.
 * fetchAppStatus chains requestAppConfig, handleResponse and loadStatusForCode, keeps the
 * resulting AppGuardResponse in lastResponse and passes it to every registered listener. Status
 * code, config JSON, update URL and locale are kept in PersistentDataService. The status and
 * config keys end with the app id from AppConfigurationManager, so each app id keeps its own
 * entries.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import rx.Observable;

/**
 * The central class for handling deprecation and update of the app.
 * 
 */
public class AppStatusManager {

    private static final Logger logger = LoggerFactory.getLogger(AppStatusManager.class);

    private static final String KEY_UPDATE_URL = "update_url";

    private static final String KEY_STATUS_CODE = "status_";

    private static final String KEY_APP_CONFIG = "app_status_";

    private static final String KEY_APP_CONFIG_LOCALE = "PREF_APP_STATUS_LOCALE";

    private final Application application;

    private final PersistentDataService persistentData;

    private final AppConfigurationManager configManager;

    final ConnectivityService connectivityService;

    final AppStatusAPI appStatusApi;

    private final Set<AppStatusListener> listeners;

    private final Gson gson;

    /**
     * Holds the response last emitted by fetchAppStatus, and stays null until the first fetch
     * emits.
     */
    AppGuardResponse lastResponse;

    public AppStatusManager(final Application application, final AppConfigurationManager configManager,
            final ConnectivityService connectivityService, final PersistentDataService persistentData,
            final AppStatusAPI appStatusApi) {
        this.application = application;
        this.configManager = configManager;
        this.connectivityService = connectivityService;
        this.persistentData = persistentData;
        this.appStatusApi = appStatusApi;
        gson = new Gson();
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Yields one response. If the request emits nothing because the device is offline, concatWith
     * supplies the stored status. When the live response arrives, take(1) stops before that
     * fallback is subscribed. An exception from the call is replaced by the same fallback.
     * Example: offline with a stored code of 403 gives forbidden() without any network call.
     */
    public Observable<AppGuardResponse> fetchAppStatus() {
        return requestAppConfig()
                .flatMap(this::handleResponse)
                .concatWith(loadStatusForCode(-1))
                .take(1)
                .onErrorResumeNext(loadStatusForCode(-1))
                .doOnNext(response -> {
                    lastResponse = response;
                    notifyListeners(response);
                });
    }

    /**
     * A 2xx response stores the code, the current locale and the config, so a later offline fetch
     * can rebuild an ok result. 403 and 426 store only the code, and for 426 also the URL taken
     * from the error body. Any other code defers to the stored status.
     */
    private Observable<AppGuardResponse> handleResponse(final Response<AppConfig> resp) {
        final int statusCode = resp.code();
        Observable<AppGuardResponse> result;
        if (resp.isSuccessful()) {
            final AppConfig appConfig = resp.body();
            saveStatusCode(statusCode);
            saveLocale();
            saveAppConfig(appConfig);
            result = Observable.just(AppGuardResponse.ok(appConfig));
        } else {
            switch (statusCode) {
                case 403:
                    saveStatusCode(statusCode);
                    result = Observable.just(AppGuardResponse.forbidden());
                    break;
                case 426:
                    saveStatusCode(statusCode);
                    try {
                        final String updateUrl = resp.errorBody().string();
                        saveUpdateUrl(updateUrl);
                        result = Observable.just(AppGuardResponse.updateRequired(updateUrl));
                    } catch (Exception e) {
                        result = Observable.just(AppGuardResponse.updateRequired(null));
                    }
                    break;
                default:
                    result = loadStatusForCode(statusCode);
                    break;
            }
        }
        return result;
    }

    /**
     * Deferring checks connectivity at subscription time, and the Retrofit call runs synchronously
     * on the subscribing thread.
     */
    public Observable<Response<AppConfig>> requestAppConfig() {
        // only query the status API while a connection is available
        return Observable.defer(() -> connectivityService.isConnected()
                ? Observable.<Response<AppConfig>>fromCallable(() -> appStatusApi.checkAppStatus().execute())
                : Observable.<Response<AppConfig>>empty());
    }

    /**
     * Picks the Amazon appstore link on Amazon devices and the Google Play link otherwise, both
     * keyed by this app's package name.
     */
    public Intent getStoreIntent() {
        final String packageName = application.getPackageName();
        final String url = (com.raltalor.purple.android.commons.util.DeviceUtils.isAmazonDevice()
                ? "http://www.amazon.com/gp/mas/dl/android?p="
                : "http://play.google.com/store/apps/details?id=")
                + packageName;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public AppGuardResponse getLastResponse() {
        return lastResponse;
    }

    public void addListener(final AppStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final AppStatusListener listener) {
        listeners.remove(listener);
    }

    private Observable<AppGuardResponse> loadStatusForCode(final int code) {
        // falls back to the last persisted status
        return Observable.defer(() -> {
            Observable<AppGuardResponse> result;
            switch (getStoredStatusCode()) {
                case 200: {
                    final String locale = getStoredLocale();
                    result = PurpleManagerRequestUrlBuilder.getCurrentLocale().equals(locale)
                            ? Observable.just(AppGuardResponse.ok(loadAppConfig()))
                            : Observable.just(AppGuardResponse.localeChanged());
                    break;
                }
                case 403:
                    result = Observable.just(AppGuardResponse.forbidden());
                    break;
                case 426:
                    result = Observable.just(AppGuardResponse.updateRequired(getUpdateUrl()));
                    break;
                default:
                    saveStatusCode(code);
                    result = connectivityService.isConnected() ? Observable.just(AppGuardResponse.failed(code))
                            : Observable.just(AppGuardResponse.offline());
                    break;
            }
            return result;
        });
    }

    private void saveUpdateUrl(final String updateUrl) {
        persistentData.putString(KEY_UPDATE_URL, updateUrl);
    }

    final String getUpdateUrl() {
        return persistentData.getString(KEY_UPDATE_URL, "");
    }

    final void saveStatusCode(final int code) {
        persistentData.putInt(statusKey(), code);
    }

    final int getStoredStatusCode() {
        // -1 means no status has been stored yet, and it falls into the default branch of
        // loadStatusForCode.
        return persistentData.getInt(statusKey(), -1);
    }

    final String getStoredLocale() {
        // The locale key has no app id suffix, so all app ids share it.
        return persistentData.getString(KEY_APP_CONFIG_LOCALE, null);
    }

    private void saveLocale() {
        persistentData.putString(KEY_APP_CONFIG_LOCALE, PurpleManagerRequestUrlBuilder.getCurrentLocale());
    }

    private void saveAppConfig(final AppConfig appConfig) {
        // A null body removes the stored config, so loadAppConfig then returns null.
        if (appConfig != null) {
            persistentData.putString(appConfigKey(), gson.toJson(appConfig));
        } else {
            persistentData.remove(appConfigKey());
        }
    }

    final AppConfig loadAppConfig() {
        AppConfig appConfig = null;
        final String json = persistentData.getString(appConfigKey(), null);
        if (json != null) {
            appConfig = gson.fromJson(json, AppConfig.class);
        }

        return appConfig;
    }

    private String statusKey() {
        return KEY_STATUS_CODE.concat(configManager.getAppId());
    }

    private String appConfigKey() {
        return KEY_APP_CONFIG.concat(configManager.getAppId());
    }

    private void notifyListeners(final AppGuardResponse response) {
        // Iterates over a copy, so listeners may add or remove themselves during the callback
        // without changing this round.
        for (final AppStatusListener l : new HashSet<>(listeners)) {
            l.onAppStatusChanged(response);
        }
    }
}
