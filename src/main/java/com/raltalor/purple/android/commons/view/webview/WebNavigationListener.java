/*
 * Callback that lets a page's close link reach the host of the view.
 */
package com.raltalor.purple.android.commons.view.webview;

/**
 * Told by {@link PurpleWebView} when its page asks to leave the web view.
 */
public interface WebNavigationListener {

    void onBackRequested();
}
