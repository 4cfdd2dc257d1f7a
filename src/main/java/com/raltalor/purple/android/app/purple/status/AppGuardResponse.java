/*
 * Immutable, parcelable result of the app-status check, built only through the static factories.
 * Each factory fixes the code and pairs it with an HTTP code: 200 for OK and locale change, 403,
 * 426, the given code for failures, and -1 for offline. Parceling writes the code by name, then
 * the serialized config, the URL and the HTTP code, and CREATOR reads them back in that order.
 */
package com.raltalor.purple.android.app.purple.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.app.config.AppConfig;

import javax.annotation.Nullable;

/**
 * One answer of the app-status check: the code, the app config (OK only), the update URL
 * (UPDATE_REQUIRED only) and the HTTP code of a failed request.
 */
public class AppGuardResponse implements Parcelable {

    public static final Creator<AppGuardResponse> CREATOR = new Creator<AppGuardResponse>() {
        @Override
        public AppGuardResponse createFromParcel(final Parcel in) {
            // Reads must match the write order of writeToParcel; valueOf throws
            // IllegalArgumentException for a name that is no constant.
            return new AppGuardResponse(AppGuardResponseCode.valueOf(in.readString()),
                    (AppConfig) in.readSerializable(), in.readString(), in.readInt());
        }

        @Override
        public AppGuardResponse[] newArray(final int size) {
            return new AppGuardResponse[size];
        }
    };

    private final AppGuardResponseCode code;

    @Nullable
    private final AppConfig appConfig;

    @Nullable
    private final String updateUrl;

    private final int httpCode;

    private AppGuardResponse(final AppGuardResponseCode code, @Nullable final AppConfig appConfig,
            @Nullable final String updateUrl, final int httpCode) {
        this.code = code;
        this.appConfig = appConfig;
        this.updateUrl = updateUrl;
        this.httpCode = httpCode;
    }

    public static AppGuardResponse ok(@Nullable final AppConfig appConfig) {
        // The config may be null even for OK.
        return new AppGuardResponse(AppGuardResponseCode.OK, appConfig, null, 200);
    }

    public static AppGuardResponse forbidden() {
        return new AppGuardResponse(AppGuardResponseCode.FORBIDDEN, null, null, 403);
    }

    public static AppGuardResponse updateRequired(@Nullable final String updateUrl) {
        return new AppGuardResponse(AppGuardResponseCode.UPDATE_REQUIRED, null, updateUrl, 426);
    }

    public static AppGuardResponse localeChanged() {
        return new AppGuardResponse(AppGuardResponseCode.LOCALE_CHANGED, null, null, 200);
    }

    public static AppGuardResponse failed(final int httpCode) {
        // Example: failed(500) gives code UNKNOWN with httpCode 500.
        return new AppGuardResponse(AppGuardResponseCode.UNKNOWN, null, null, httpCode);
    }

    public static AppGuardResponse offline() {
        // -1 marks that no HTTP response came back at all.
        return new AppGuardResponse(AppGuardResponseCode.OFFLINE, null, null, -1);
    }

    public AppGuardResponseCode getCode() {
        return code;
    }

    @Nullable
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Nullable
    public String getUpdateUrl() {
        return updateUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(code.name());
        // The config goes through Java serialization, so AppConfig must stay Serializable; a null
        // config is written as null.
        dest.writeSerializable(appConfig);
        dest.writeString(updateUrl);
        dest.writeInt(httpCode);
    }

    @Override
    public String toString() {
        return "AppGuardResponse[code=" + code + ", httpCode=" + httpCode + ", updateUrl=" + updateUrl + "]";
    }
}
