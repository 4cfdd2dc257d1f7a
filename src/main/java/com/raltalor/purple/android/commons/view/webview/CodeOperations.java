/*
 * Answers a page's request for subscription codes with the owned product ids from
 * KioskPurchasesManager, written as JSON and returned to the page as a script call.
 */
package com.raltalor.purple.android.commons.view.webview;

import com.raltalor.purple.android.kiosk.KioskPurchasesManager;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * Subscription code lookups of a page whose callbacks are numbered: {@link #loadCodes(int)} reads
 * the owned codes, {@link #passError(Throwable)} passes a failure on unchanged and
 * {@link #deliverCodes(int, String)} hands the codes to the page callback of that number.
 */
final class CodeOperations {

    private static final Logger logger = LoggerFactory.getLogger(CodeOperations.class);

    private final PurpleWebView webView;

    private final KioskPurchasesManager purchasesManager;

    CodeOperations(PurpleWebView webView, KioskPurchasesManager purchasesManager) {
        this.webView = webView;
        this.purchasesManager = purchasesManager;
    }

    /**
     * The owned codes as the text of a JSON array.
     */
    String loadCodes(int callbackIndex) {
        logger.debug("loadCodes[callbackIndex={}]", callbackIndex);
        // The callback index is only logged here; the ids are written in the order the manager
        // returns them.
        return new JSONArray(purchasesManager.getOwnedProductIds()).toString();
    }

    static Observable<Object> passError(Throwable error) {
        // An Observable that emits nothing and fails with the same Throwable, typed to fit an
        // Observable chain.
        return Observable.error(error);
    }

    void deliverCodes(int callbackIndex, String codes) {
        // codes goes into the script as it is, so it must already be a script literal such as the
        // array text from loadCodes; index 3 gives _onSubscriptionCodesLoaded(3, [...]).
        webView.executeJavascript(String.format("window.purple.store._onSubscriptionCodesLoaded(%d, %s);", callbackIndex, codes));
    }
}
