/*
 * Callback interface that receives each app-status response object as it arrives.
 */
package com.raltalor.purple.android.app.purple.status;

/**
 * Told about every response that AppStatusManager.fetchAppStatus emits.
 */
public interface AppStatusListener {

    void onAppStatusChanged(AppGuardResponse response);
}
