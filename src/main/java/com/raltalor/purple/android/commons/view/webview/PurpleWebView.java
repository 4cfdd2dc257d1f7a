/*
 * Hosts the app's web pages. It is configured once by setup and then wired to its managers through
 * setters. handleUrl acts as a filter: it decides whether a URL stays in the page or is
 * intercepted. Intercepted URLs go either to the single navigation listener, for the close URL, or
 * to the action URL manager. The store bridge is created with the view and holds it, so its
 * purchase answers come back into the page through executeJavascript.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;

import javax.annotation.Nullable;

/**
 * WebView of the app's web pages. Pages reach the store through the JavaScript object
 * {@value #STORE_BRIDGE_NAME} (a {@link PurpleStoreBridge}) and get its answers through
 * executeJavascript. Links to {@code purple://} URLs go to the ActionUrlManager;
 * {@code purple://app/web/close} asks the navigation listener to leave the page. The host activity
 * must be the view's context, as the store bridge starts purchases with it.
 */
public class PurpleWebView extends WebView {

    /**
     * Public, so pages and other code use the same window-level JavaScript name for the bridge.
     */
    public static final String STORE_BRIDGE_NAME = "purpleStoreBridge";

    private static final String ACTION_URL_PREFIX = "purple://";

    private static final String CLOSE_URL = "purple://app/web/close";

    /**
     * Built together with the view and bound to it; its purchases manager arrives later through
     * setKioskPurchasesManager.
     */
    private final PurpleStoreBridge storeBridge = new PurpleStoreBridge(this);

    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    @Nullable
    private WebNavigationListener webNavigationListener;

    private ActionUrlManager actionUrlManager;

    private MetadataManager metadataManager;

    private KioskManager kioskManager;

    public PurpleWebView(Context context) {
        super(context);
    }

    public PurpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enables JavaScript and adds the store bridge to the pages.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setup() {
        getSettings().setJavaScriptEnabled(true);
        // An object added with addJavascriptInterface only appears in pages loaded after the call,
        // so setup has to run before the first load.
        addJavascriptInterface(storeBridge, STORE_BRIDGE_NAME);
    }

    /**
     * Runs the script in the current page; called on the main thread.
     */
    public void executeJavascript(String script) {
        // The null callback discards whatever the script returns.
        evaluateJavascript(script, null);
    }

    /**
     * Takes a link of the page: true for a {@code purple://} URL, which is handled here and not
     * loaded.
     */
    public boolean handleUrl(String url) {
        // Any other scheme, such as an https link, returns false so the WebView loads it as usual.
        if (!url.startsWith(ACTION_URL_PREFIX)) {
            return false;
        }
        if (CLOSE_URL.equals(url)) {
            // Without a listener the close request is dropped, but the URL still counts as handled
            // and is not loaded.
            if (webNavigationListener != null) {
                webNavigationListener.onBackRequested();
            }
        } else {
            actionUrlManager.handleActionUrl(url);
        }
        return true;
    }

    public void setWebNavigationListener(WebNavigationListener webNavigationListener) {
        this.webNavigationListener = webNavigationListener;
    }

    public void removeWebNavigationListener(WebNavigationListener webNavigationListener) {
        // Compared by identity, so a screen whose listener was already replaced cannot clear the
        // newer one.
        if (this.webNavigationListener == webNavigationListener) {
            this.webNavigationListener = null;
        }
    }

    public void setActionUrlManager(ActionUrlManager actionUrlManager) {
        this.actionUrlManager = actionUrlManager;
    }

    public void setMetadataManager(MetadataManager metadataManager) {
        this.metadataManager = metadataManager;
    }

    public void setKioskPurchasesManager(KioskPurchasesManager kioskPurchasesManager) {
        // Not stored here; the store bridge owns the purchases manager.
        storeBridge.setPurchasesManager(kioskPurchasesManager);
    }

    public void setKioskManager(KioskManager kioskManager) {
        this.kioskManager = kioskManager;
    }
}
