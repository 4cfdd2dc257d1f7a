/*
 * Forwards a WebView's title and load progress to its WebFragment.
 */
package com.raltalor.purple.android.app.purple;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the fragment's fixed title, or the page's own title when none is given, and the load
 * progress in the fragment's progress bar.
 */
class TitledChromeClient extends WebChromeClient {

    private final WebFragment fragment;

    private final String pageTitle;

    TitledChromeClient(WebFragment fragment, String pageTitle) {
        this.fragment = fragment;
        this.pageTitle = pageTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A null or empty pageTitle lets the page's own title through; otherwise each received
        // title is replaced by the fixed one.
        fragment.setActionBarTitle(TextUtils.isEmpty(pageTitle) ? title : pageTitle);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress arrives as 0 to 100 and is passed on unchanged.
        fragment.progressBar.setProgress(newProgress);
    }
}
