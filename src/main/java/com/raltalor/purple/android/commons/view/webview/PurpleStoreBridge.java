/*
 * Exposes store operations to JavaScript in a PurpleWebView and answers each call by running
 * window.purple.store.<callback>(callbackId, result) in that view. Each entry point wraps a
 * purchasesManager call in an RxJava Observable and maps success and failure to a reply. The reply
 * is moved onto the Android main thread before it touches the web view. purchasesManager has to be
 * set through setPurchasesManager before the page calls in, and purchases and restores also need
 * the web view's context to be an Activity.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionCodeParser;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import java.util.HashSet;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PurpleStoreBridge {

    static final Logger logger = LoggerFactory.getLogger(PurpleStoreBridge.class);

    /**
     * Both the target of every reply script and the source of the Activity handed to the purchases
     * manager.
     */
    final PurpleWebView webView;

    KioskPurchasesManager purchasesManager;

    public PurpleStoreBridge(PurpleWebView webView) {
        this.webView = webView;
    }

    // Invokes window.purple.store.<functionName> in the web view with the callback id and a result object.
    /* package */ final void respond(String functionName, String callbackId, boolean success, @Nullable String error_code) {
        // For example, respond("_onPurchaseFinished", "a1", false, "UNKNOWN") runs
        // window.purple.store._onPurchaseFinished("a1", {"success":false,"error_code":"UNKNOWN"}).
        // With a null error_code the key is left out.
        try {
            JSONObject responseJson = new JSONObject();
            responseJson.put("success", success);
            if (error_code != null) {
                responseJson.put("error_code", error_code);
            }
            webView.executeJavascript(String.format("window.purple.store.%s(%s, %s);", functionName, toJavascriptString(callbackId), responseJson));
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither can occur with
            // these constant keys and boolean or String values.
            throw new AssertionError("Cannot happen");
        }
    }

    // Returns the given value as a quoted JavaScript string literal.
    private static String toJavascriptString(String value) {
        // Any U+2028 or U+2029 left raw is escaped as well, since those are line terminators
        // inside older JavaScript string literals and would break the generated call.
        return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @JavascriptInterface
    public void purchase(String callbackId, String productId) {
        logger.debug("purchase[callbackId={}, productId={}]", callbackId, productId);
        Observable.<SubscriptionStatusResponse>create(emitter -> {
            // Events are matched by productId, while callbackId is kept only to address the reply.
            EmitterPurchaseListener listener = new EmitterPurchaseListener(emitter, productId);
            // The cancellation is registered before the listener is added, so the listener is
            // removed when the stream terminates or is unsubscribed, even if the manager calls
            // back at once.
            emitter.setCancellation(() -> purchasesManager.removeListener(listener));
            purchasesManager.addListener(listener);
            Activity context = (Activity) webView.getContext();
            purchasesManager.purchaseProduct(context, productId);
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseContent -> {
                            // The response itself is ignored; any emitted item, including a null
                            // one, counts as success.
                            respond("_onPurchaseFinished", callbackId, true, null);
                        },
                        e -> {
                            logger.warn("Error: {}", e.getMessage(), e);
                            // A failure reason's toString becomes error_code, and any other error
                            // is reported as UNKNOWN.
                            if (e instanceof PurchaseFailedException) {
                                respond("_onPurchaseFinished", callbackId, false, ((PurchaseFailedException) e).getReason().toString());
                            } else {
                                respond("_onPurchaseFinished", callbackId, false, "UNKNOWN");
                            }
                        });
    }

    @JavascriptInterface
    public void subscribe(String callbackId, String productId) {
        logger.debug("subscribe[callbackId={}, productId={}]", callbackId, productId);

        Observable
                .<SubscriptionStatusResponse>create(subscriptionStatusResponseEmitter -> {
                    // Same flow as purchase, but the manager is asked to restore the product and
                    // the reply goes to _onSubscribeFinished.
                    EmitterPurchaseListener listener = new EmitterPurchaseListener(subscriptionStatusResponseEmitter, productId);
                    subscriptionStatusResponseEmitter.setCancellation(() -> purchasesManager.removeListener(listener));
                    purchasesManager.addListener(listener);

                    purchasesManager.restorePurchase((Activity) webView.getContext(), productId);
                }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseContent -> {
                            respond("_onSubscribeFinished", callbackId, true, null);
                        },
                        e -> {
                            logger.warn("Error: {}", e.getMessage(), e);
                            if (e instanceof PurchaseFailedException) {
                                respond("_onSubscribeFinished", callbackId, false,
                                        ((PurchaseFailedException) e).getReason().toString());
                            } else {
                                respond("_onSubscribeFinished", callbackId, false, "UNKNOWN");
                            }
                        });
    }

    @JavascriptInterface
    public void getSubscriptionCodes(String callbackId) {
        logger.debug("getSubscriptionCodes[callbackId={}]", callbackId);
        final String callbackIdLiteral = toJavascriptString(callbackId);
        // defer delays getOwnedProductIds until subscription on the main thread and routes
        // anything it throws to onErrorResumeNext. Owned ids a and b give
        // window.purple.store._onSubscriptionCodesLoaded("cb", ["a","b"]). toList still emits when
        // there are no ids, which gives [].
        Observable<String> subscriptionCodes = Observable.defer(() -> Observable.from(purchasesManager.getOwnedProductIds())
                .toList()
                .map(JSONArray::new)
                .map(ids -> String.format("window.purple.store._onSubscriptionCodesLoaded(%s, %s);", callbackIdLiteral, ids)))
                .onErrorResumeNext(e -> {
                    logger.warn("Error getting subscription codes: {}", e);
                    // Any failure still answers the page, with an empty array.
                    return Observable.just(String.format("window.purple.store._onSubscriptionCodesLoaded(%s, %s);", callbackIdLiteral, new JSONArray()));
                });
        subscriptionCodes
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        webView::executeJavascript,
                        e -> {
                            // Upstream errors were already replaced by the empty-array reply, so
                            // this handler is not expected to run.
                            throw new AssertionError("Cannot happen");
                        });
    }

    @JavascriptInterface
    public void addSubscriptionCodes(String callbackId, String codes) {
        logger.debug("addSubscriptionCodes[callbackId={}, codes={}]", callbackId, codes);
        // Without subscribeOn, parsing and the redeem request start on the thread that invoked
        // this JavaScript interface method. Only the reply moves to the main thread.
        Observable
                .just(codes)
                .map(SubscriptionCodeParser::parse)
                .flatMap(Observable::from)
                .distinct()
                .toList()
                .map(HashSet::new)
                .flatMap(kioskSubscriptionCodes -> purchasesManager.redeemSubscriptionCodes(kioskSubscriptionCodes))
                .flatMap(result -> result.isSuccessful() ? Observable.just(result) : Observable.error(result.getError()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> respond("_onSubscriptionCodesAdded", callbackId, true, null),
                           e -> respond("_onSubscriptionCodesAdded", callbackId, false, null));
    }

    @JavascriptInterface
    public void removeSubscriptionCodes(String callbackId, String codes) {
        logger.debug("removeSubscriptionCodes[callbackId={}, codes={}]", callbackId, codes);
        // Unlike addSubscriptionCodes, the parsed codes go to validateSubscriptionCodes without
        // de-duplication, and each emitted result is reported as success without being inspected.
        Observable
                .just(codes)
                .map(SubscriptionCodeParser::parse)
                .flatMap(set -> purchasesManager.validateSubscriptionCodes(set))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> respond("_onSubscriptionCodesRemoved", callbackId, true, null),
                           e -> respond("_onSubscriptionCodesRemoved", callbackId, false, null));
    }

    /**
     * Until this is called purchasesManager is null, so the entry points that reach it fail.
     */
    public void setPurchasesManager(KioskPurchasesManager purchasesManager) {
        this.purchasesManager = purchasesManager;
    }

}
