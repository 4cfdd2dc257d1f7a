/*
 * Static helpers that start activities for intents and URLs, reporting a missing handler as false.
 * They also hide the keyboard, colour the status bar and pick an exit animation.
 */
package com.raltalor.purple.android.commons.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltalor.purple.android.app.TransitionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts other apps and adjusts the window of an activity.
 */
public final class ExternalIntentHelper {

    private static final Logger logger = LoggerFactory.getLogger(ExternalIntentHelper.class);

    private ExternalIntentHelper() {
    }

    /**
     * Opens the URL in the app that handles it, e.g. the browser.
     */
    public static boolean openUrl(Activity activity, String url) {
        // Uri.parse does not check the text, so a URL that no app handles ends in a false return,
        // not an exception.
        return startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts the intent; false when no app handles it.
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.warn("No activity found for {}", intent);
            return false;
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token. Flag 0 hides the keyboard however it was shown.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Colours the status bar; 0 makes it transparent.
     */
    public static void applyStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The exit animation of an activity left with the transition, 0 for none.
     */
    public static int getExitAnimation(TransitionType transition) {
        // Only FADE has an exit animation; any other transition gives 0.
        return transition == TransitionType.FADE ? android.R.anim.fade_out : 0;
    }
}
