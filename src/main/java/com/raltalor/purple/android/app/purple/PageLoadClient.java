/*
 * Web view client of WebFragment. It routes every URL to the PurpleWebView and drives the
 * fragment's progress bar at page start and finish. Load errors are only logged, so the page stays
 * as the web view shows it.
 */
package com.raltalor.purple.android.app.purple;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.android.commons.view.webview.PurpleWebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the page in the web view: {@code purple://} links go to the PurpleWebView, other links load
 * in place. The fragment's progress bar starts empty and is full when the page has loaded; load
 * errors are logged.
 */
class PageLoadClient extends WebViewClient {

    private static final Logger logger = LoggerFactory.getLogger(PageLoadClient.class);

    /**
     * Only its progressBar is used, which must exist before a page starts loading.
     */
    private final WebFragment fragment;

    PageLoadClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Requires the view to be a PurpleWebView. A true result stops the web view from loading
        // the URL itself.
        return ((PurpleWebView) view).handleUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new page resets the bar to empty.
        fragment.progressBar.setProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Sets the bar to its own maximum, whatever that value is.
        fragment.progressBar.setProgress(fragment.progressBar.getMax());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Nothing is shown to the user; the error only reaches the log.
        logger.warn("Error {} loading {}: {}", errorCode, failingUrl, description);
    }
}
