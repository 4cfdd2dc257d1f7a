/*
 * Retrofit callback for one kiosk request to one Composer host. It passes the fragment and the
 * host to static methods of ComposerConnectFragment, which receive either the kiosk mapped to an
 * issue list or the error. Retrofit delivers these calls on the Android main thread by default.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.kiosk.purple.model.KioskMapper;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import javax.jmdns.ServiceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands the kiosk of a Composer host to the connect fragment, or the failure to load it.
 */
class ComposerKioskCallback implements Callback<KioskDto> {

    private final ComposerConnectFragment fragment;

    private final ServiceInfo serviceInfo;

    ComposerKioskCallback(ComposerConnectFragment fragment, ServiceInfo serviceInfo) {
        this.fragment = fragment;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public void onResponse(Call<KioskDto> call, Response<KioskDto> response) {
        // A non-2xx status and an empty body both go to onKioskError, wrapped in an HttpException
        // that carries the response code.
        if (response.isSuccessful() && response.body() != null) {
            ComposerConnectFragment.onKioskLoaded(fragment, KioskMapper.toIssueList(response.body()), serviceInfo);
        } else {
            ComposerConnectFragment.onKioskError(fragment, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<KioskDto> call, Throwable t) {
        // Network and parsing failures arrive here with their own exception.
        ComposerConnectFragment.onKioskError(fragment, t);
    }
}
