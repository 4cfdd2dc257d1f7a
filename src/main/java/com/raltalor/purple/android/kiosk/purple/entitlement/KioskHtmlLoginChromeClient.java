/*
 * Replaces the WebView's default JavaScript alert with an AlertDialog titled by R.string.hint that
 * shows the page's message.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.raltalor.purple.android.app.purple.R;

class KioskHtmlLoginChromeClient extends WebChromeClient {
    final KioskHtmlEntitlementLoginFragment fragment;

    KioskHtmlLoginChromeClient(final KioskHtmlEntitlementLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(final WebView view,
                             final String url,
                             final String message,
                             final JsResult result) {
        // The open dialog is kept in fragment.alertDialog; OK confirms the JsResult, any dismissal
        // cancels it, and both reset the field to null.
        fragment.alertDialog = new AlertDialog.Builder(fragment.getContext())
            .setTitle(R.string.hint)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                result.confirm();
                fragment.alertDialog = null;
            })
            .setOnDismissListener(dialog -> {
                result.cancel();
                fragment.alertDialog = null;
            })
            .show();
        // Returning true tells the WebView the alert is handled here, so it shows no dialog of its
        // own and waits for the JsResult.
        return true;
    }
}
